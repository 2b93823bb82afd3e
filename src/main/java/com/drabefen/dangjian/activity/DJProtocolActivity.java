/*
 * Builds the screen in code rather than from a layout: one TextView in a ScrollView, holding the
 * title, a blank line and the agreement text.
 */
package com.drabefen.dangjian.activity;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabefen.dangjian.R;

/**
 * The user agreement, opened from the first registration step; back returns to it.
 */
public class DJProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, e.g. 32 px at density 2.0; the cast truncates.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        TextView tvProtocol = new TextView(this);
        tvProtocol.setPadding(padding, padding, padding, padding);
        tvProtocol.setTextSize(15);
        tvProtocol.setText(getString(R.string.dj_protocol_title) + "\n\n" + getString(R.string.dj_protocol_text));
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(tvProtocol);
        setContentView(scrollView);
    }
}
