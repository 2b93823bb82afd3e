/*
 * Two-button prompt with a "no tip" checkbox, built in the constructor with the base dialog's
 * default style. Each button first dismisses the dialog and then notifies the optional
 * OnViewClick. The dialog never reads the checkbox state; it is reported only through a listener
 * the caller attaches. setMsg can replace the message and button labels after construction.
 */
package com.drabefen.dangjian.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabefen.dangjian.R;

public class MobileNetDialog extends BaseDialog implements View.OnClickListener {

    TextView continueTextView;
    TextView exitTextView;
    CheckBox noTipCheckBox;
    TextView tvInfo;

    public MobileNetDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_mobile_net);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        noTipCheckBox = (CheckBox) findViewById(R.id.no_tip_radiobutton);
        continueTextView = (TextView) findViewById(R.id.continue_textview);
        exitTextView = (TextView) findViewById(R.id.exit_textview);
        tvInfo = (TextView) findViewById(R.id.tv_info);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.continue_textview) {
            // Dismissal comes before the callback, so the dialog closes even when no callback is
            // set.
            dismiss();
            if (viewClick != null) {
                viewClick.onContinueClick();
            }
        } else if (v.getId() == R.id.exit_textview) {
            dismiss();
            if (viewClick != null) {
                viewClick.onexitClick();
            }
        }
    }

    /**
     * Optional; while it is null the buttons only close the dialog.
     */
    private OnViewClick viewClick;

    public void setOnViewClick(OnViewClick viewClick) {
        this.viewClick = viewClick;
    }

    public interface OnViewClick {
        void onContinueClick();

        void onexitClick();
    }

    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        // The checkbox is bound in the constructor, so this can be called at any time after
        // construction.
        this.noTipCheckBox.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.i("MobileNetDialog", "DetachedFromWindow called ");
    }

    public void setMsg(String title, String obtn, String fbtn) {
        // Null or empty arguments keep the current text; for example setMsg(null, "OK", null)
        // changes only the continue button label.
        if (!TextUtils.isEmpty(title)) {
            tvInfo.setText(title);
        }
        if (!TextUtils.isEmpty(obtn)) {
            continueTextView.setText(obtn);
        }

        if (!TextUtils.isEmpty(fbtn)) {
            exitTextView.setText(fbtn);
        }
    }


}
