package com.drabefen.dangjian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.drabefen.dangjian.R;

/**
 * Asks to confirm with a message: "sure" hands the dialog to the listener and then closes it,
 * "cancel" only closes it.
 */
public class SureDialog extends Dialog {
    private final TextView tvTip;
    private ClickListener clickListener;

    public SureDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_sure);
        tvTip = findViewById(R.id.tv_tip);
        findViewById(R.id.bt_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.bt_sure).setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.sure(this);
            }
            dismiss();
        });
    }

    public void setMessage(String message) {
        tvTip.setText(message);
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void sure(SureDialog dialog);
    }
}
