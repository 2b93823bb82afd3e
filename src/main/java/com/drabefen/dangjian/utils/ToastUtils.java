/*
 * Shows short and long toasts with a custom layout, and a tip dialog with an OK button. Overloads
 * that take a string resource resolve it through the Context, and overloads without a Context use
 * the one stored by init, which must run first. Every toast overload ends in showCustomToast,
 * which cancels the previous toast so these methods show only one at a time.
 */
package com.drabefen.dangjian.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.dangjian.R;

public class ToastUtils {

    /**
     * The last toast shown, kept so the next call can cancel it.
     */
    private static Toast toast;

    /**
     * Context set by init for the overloads that take none; it stays null until init runs.
     */
    private static Context context;

    public static void init(Context c) {
        context = c;
    }

    public static void shortToast(Context context, String msg) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showCustomToast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void shortToast(Context context, int res) {
        shortToast(context, context.getString(res));
    }

    public static void shortToast(String msg) {
        shortToast(context, msg);
    }

    public static void shortToast(int res) {
        shortToast(context, res);
    }

    public static void longToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        showCustomToast(context, msg, Toast.LENGTH_LONG);
    }

    public static void longToast(Context context, int res) {
        longToast(context, context.getString(res));
    }

    public static void longToast(String msg) {
        longToast(context, msg);
    }

    public static void longToast(int res) {
        longToast(context, res);
    }

    private static void showCustomToast(Context context ,String msg,int duration) {
        // Cancelling first means a rapid second call replaces the message instead of waiting in
        // line behind it.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);

        View view = LayoutInflater.from(context).inflate(R.layout.toast_style_layout, null);

        TextView textView = (TextView)view.findViewById(R.id.toast_message);

        textView.setText(msg);

        // Places the toast at the bottom of the screen, raised by 100 pixels.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.setDuration(duration);
        toast.setView(view);
        toast.show();
    }

    /**
     * 显示提示
     * @param activity
     * @param tip
     */
    public static void showTipDialog(Activity activity, int tip) {
        final Dialog tipDialog = new Dialog(activity, R.style.inputRoomPasswordDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_tip, null);
        tipDialog.setContentView(view);
        tipDialog.show();

        //提示语句
        TextView tvTip = (TextView) view.findViewById(R.id.tv_tip);
        //确定按钮
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);

        // tip is a string resource id, passed to setText(int); the OK button only dismisses the
        // dialog.
        tvTip.setText(tip);

        //点击确定
        btnOk.setOnClickListener(v -> tipDialog.dismiss());
    }
}
