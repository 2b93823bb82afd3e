/*
 * Two-choice picker: tapping the capture area starts DJCaptureAcitivity, and tapping the publish
 * area starts DjPubFriendActivity, both from the dialog's context. The dialog closes after every
 * click it handles.
 */
package com.drabefen.dangjian.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DJCaptureAcitivity;
import com.drabefen.dangjian.activity.DjPubFriendActivity;

public class PublishFriendDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout rlCapture;
    private LinearLayout llPublish;

    public PublishFriendDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_publishfriend);

        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        rlCapture = (RelativeLayout) findViewById(R.id.rl_capture);
        llPublish = (LinearLayout) findViewById(R.id.ll_publish);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        rlCapture.setOnClickListener(this);
        llPublish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_capture) {
            // Launched with a plain intent that carries no extras.
            Intent intent = new Intent(getContext(), DJCaptureAcitivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.ll_publish) {
            Intent intent = new Intent(getContext(), DjPubFriendActivity.class);
            getContext().startActivity(intent);
        }
        // Runs after either branch, so the picker is already gone once the new screen starts.
        dismiss();
    }
}
