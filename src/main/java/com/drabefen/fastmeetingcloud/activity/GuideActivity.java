package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabefen.dangjian.activity.MainLoginActivity;

/**
 * Entry without an account handed over: the app's own login.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, MainLoginActivity.class));
        finish();
    }
}
