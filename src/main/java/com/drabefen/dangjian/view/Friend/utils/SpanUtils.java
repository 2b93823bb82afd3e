package com.drabefen.dangjian.view.Friend.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.view.Friend.beans.ThumbUpBean;

/**
 * Builds the spans of the members' circle.
 */
public class SpanUtils {

    /**
     * The names of those who liked a post, separated by "，", each in the name colour.
     */
    public static SpannableStringBuilder makeThumbUpSpan(Context context, ThumbUpBean[] thumbUps) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (thumbUps == null) {
            return builder;
        }
        int nameColor = ContextCompat.getColor(context, R.color.friend_name_blue);
        for (ThumbUpBean thumbUp : thumbUps) {
            if (builder.length() > 0) {
                builder.append("，");
            }
            int start = builder.length();
            builder.append(thumbUp.getThumbUpUserName() == null ? "" : thumbUp.getThumbUpUserName());
            builder.setSpan(new ForegroundColorSpan(nameColor), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
