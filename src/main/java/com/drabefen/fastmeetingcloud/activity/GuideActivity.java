package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabefen.dangjian.activity.WelcomeActivity;

/**
 * Entry without an account handed over: the app's start, which loads the menu list and leads to its login.
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
