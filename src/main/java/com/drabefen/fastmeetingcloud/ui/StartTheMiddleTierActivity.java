/*
 * Acts as an invisible hand-off screen for launches from another app: it reads user name, password
 * and an optional server address and port from the launching intent's extras. With both
 * credentials present, it stores the server settings through WriteLoginParamUtils and forwards the
 * whole bundle to LoadingActivity; otherwise it opens GuideActivity. It finishes itself in both
 * cases.
 */
package com.drabefen.fastmeetingcloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigModel;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;

public class StartTheMiddleTierActivity extends Activity {

    private final static String TAG = "MiddleTierActivity";

    /**
     * Extra keys the caller must use. roomid is not read here but reaches LoadingActivity inside
     * the forwarded bundle.
     */
    public interface ThirdLoginConstant {
        String BUNDLE_USERNAME = "userName";
        String BUNDLE_PASSWORD = "userPwd";
        String BUNDLE_ROOMID = "roomid";
        String BUNDLE_SERVER_ADDRESS = "svrAddress";
        String BUNDLE_SERVER_PORT = "svrPort";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginByApp();
    }

    private void loginByApp() {
        final Intent intent = getIntent();
        if (intent == null) {
            startLoginActivity(null);
            return;
        }

        Bundle loginInfo = intent.getExtras();
        if (loginInfo == null) {
            startLoginActivity(null);
            return;
        }

        ConfigModel configModel = ConfigModel.getInstance();
        configModel.freshFeatureVersion();

        String UserName = loginInfo.getString(ThirdLoginConstant.BUNDLE_USERNAME);
        String pwd = loginInfo.getString(ThirdLoginConstant.BUNDLE_PASSWORD);
        String serverAddress = loginInfo.getString(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS);
        String serverPort = loginInfo.getString(ThirdLoginConstant.BUNDLE_SERVER_PORT);
        // An empty or missing user name or password means no server settings are written, and the
        // launch falls back to GuideActivity without the extras.
        if (TextUtils.isEmpty(UserName) || TextUtils.isEmpty(pwd)) {
            startLoginActivity(null);
        } else {
            if (!TextUtils.isEmpty(serverAddress)) {
                WriteLoginParamUtils.setServerAddress(serverAddress);
            }
            if (!TextUtils.isEmpty(serverPort)) {
                // A non-numeric port such as "80a" makes Long.valueOf throw. The error is logged
                // and login still goes ahead with the bundle.
                try {
                    WriteLoginParamUtils.setServerPort(Long.valueOf(serverPort));
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            startLoginActivity(loginInfo);
        }

    }

    private void startLoginActivity(Bundle bundle) {
        Intent intent;
        if (bundle != null) {
            intent = new Intent(this, LoadingActivity.class);
            // LoadingActivity receives this action together with the same extras that arrived
            // here.
            intent.setAction("intent_app_action");
            intent.putExtras(bundle);
        } else {
            intent = new Intent(this, GuideActivity.class);
        }
        startActivity(intent);
        // Finishing keeps this screen off the back stack, so Back does not return to it.
        finish();
    }
}
