/*
 * Reads the installed versionName from the package manager and shows it under the app name in one
 * centred TextView built in code.
 */
package com.drabefen.dangjian.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.drabefen.dangjian.R;

/**
 * About page of the settings: the app's name and version.
 */
public class DangjianAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // With an empty version the string is still formatted and the screen still opens.
            version = "";
        }
        TextView tvAbout = new TextView(this);
        tvAbout.setGravity(Gravity.CENTER);
        tvAbout.setTextSize(18);
        tvAbout.setText(getString(R.string.app_name) + "\n" + getString(R.string.dj_about_version, version));
        setContentView(tvAbout);
    }
}
