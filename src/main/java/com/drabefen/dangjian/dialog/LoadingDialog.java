/*
 * Non-cancelable loading dialog that spins an image for as long as it is shown. Its window sits at
 * the bottom centre, raised 300, unless a gravity is given, and an optional text line can be set.
 */
package com.drabefen.dangjian.dialog;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.dangjian.R;

public class LoadingDialog extends BaseDialog {

    /**
     * -1 means no gravity was given; any other value is passed unchanged to Window.setGravity.
     */
    private int grivaty = -1;
    private ImageView ivLoading;
    private TextView tvContent;
    private ObjectAnimator anim;

    public LoadingDialog(Context context, int theme) {
        this(context, theme, -1);
    }


    public LoadingDialog(Context context, int theme, int grivaty) {
        super(context, theme);
        setContentView(R.layout.edu_loading);
        // Must be assigned before initViews, which reads it to place the window.
        this.grivaty = grivaty;
        initViews();
        initValues();
        initListener();
    }



    @Override
    protected void initViews() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (grivaty == -1) {
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // With bottom gravity, y is the offset up from the bottom edge, so 300 lifts the
            // dialog 300 pixels above it.
            lp.y = 300;
        } else {
            dialogWindow.setGravity(grivaty);
        }
        dialogWindow.setAttributes(lp);

        setCancelable(false);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        tvContent = (TextView) findViewById(R.id.tv_content);
    }

    private void startRolate(View v) {
        // A new animator is made on each show: one turn from 0 to 360 degrees per 1000 ms,
        // repeated until dismiss cancels it.
        anim = ObjectAnimator.ofFloat(v, "rotation", 0f, 360f);
        anim.setDuration(1000);
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.start();
    }

    private void stopRolate() {
        if (anim != null) {
            anim.cancel();
        }
    }

    public void setContent(String content) {
        tvContent.setText(content);
        // Forces the text to be visible whatever its visibility in the layout.
        tvContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void show() {
        super.show();
        startRolate(ivLoading);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopRolate();
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {

    }

}
