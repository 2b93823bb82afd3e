/*
 * Dialog base whose one-argument constructor applies the global dialog style; it never calls the
 * three init hooks, so subclasses call them themselves.
 */
package com.drabefen.dangjian.dialog;

import android.app.Dialog;
import android.content.Context;

import com.drabefen.dangjian.R;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        this(context, R.style.dialog_global_style);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();

}
