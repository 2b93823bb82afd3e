package com.drabefen.dangjian.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.drabefen.dangjian.R;

public class YzmTextView extends AppCompatTextView {

    private CountDownTime mtime;
    private DjLinerEditTextButton.IOnEvent onEvent;

    public YzmTextView(Context context) {
        super(context);
    }

    public YzmTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startCountTime(){
        // 90-second countdown with 1-second ticks. Each tick disables the view and shows the
        // remaining seconds, e.g. "45s".
        mtime=new CountDownTime(90000,1000);
        mtime.start();
    }

    public void resetView(){
        if (mtime!=null){
            mtime.cancel();
            // cancel() does not call onFinish(). It is called here to re-enable the view and
            // restore its label.
            mtime.onFinish();
            mtime=null;
        }

    }


    public void setOnEvent(DjLinerEditTextButton.IOnEvent onEvent) {
        this.onEvent = onEvent;
    }

    // 设置倒计时
    class CountDownTime extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountDownTime(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            setEnabled(false);
            setText(l / 1000 + "s");
        }

        @Override
        public void onFinish() {
            setEnabled(true);
            setText(R.string.dj_get_yzm);
        }
    }
}
