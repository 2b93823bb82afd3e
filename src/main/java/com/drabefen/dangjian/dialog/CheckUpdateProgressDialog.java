/*
 * Progress dialog whose back key can be swallowed while a cancel is under way or rerouted to a
 * callback. Touching outside never closes it, and every show clears the canceling flag.
 */
package com.drabefen.dangjian.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class CheckUpdateProgressDialog extends ProgressDialog {

    private OnBackPressedCallback mCallback;
    private boolean mCanceling = false;

    public CheckUpdateProgressDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public void setOnBackPressedCallback(OnBackPressedCallback callback) {
        mCallback = callback;
    }


    public void setCanceling(boolean canceling) {
        mCanceling = canceling;
    }

    @Override
    public void show() {
        setCanceling(false);
        super.show();
    }

    @Override
    public void onBackPressed() {
        // While canceling, back presses are ignored so a second cancel cannot start.
        if (mCanceling) {
            return;
        }
        if (mCallback != null) {
            mCallback.onBackPressed();
        } else {
            // Default handling, which cancels the dialog, runs only when no callback is set.
            super.onBackPressed();
        }
    }

    public interface OnBackPressedCallback {

        void onBackPressed();

    }

}
