package com.drabefen.dangjian.view.Friend.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

/**
 * Screen sizes and unit conversions of the members' circle (from the system display metrics).
 */
public class Utils {
    /**
     * A post's text collapses to this many lines when it is longer.
     */
    private static final int COLLAPSED_LINES = 4;
    /**
     * Text size (sp) of a post's text, and the row's space beside it (dp): padding 12 + 12, avatar
     * 44, gap 10.
     */
    private static final int CONTENT_TEXT_SP = 15;
    private static final int CONTENT_SIDE_DP = 78;

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(int dp) {
        return dp2px((float) dp);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    public static int calcStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the text takes more lines than a collapsed post shows, so "全文" is offered.
     */
    public static boolean calculateShowCheckAllText(String content) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(CONTENT_TEXT_SP * metrics().scaledDensity);
        int width = Math.max(1, getScreenWidth() - dp2px(CONTENT_SIDE_DP));
        StaticLayout layout = new StaticLayout(content, paint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        return layout.getLineCount() > COLLAPSED_LINES;
    }
}
