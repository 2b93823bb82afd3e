/*
 * Lets the user type a new server address and restarts startup with it. On confirm it wipes stored
 * preferences and cached global data, sets and saves the new base URL, then opens WelcomeActivity,
 * which reads the saved address back, and closes this screen.
 */
package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.utils.XmlUtil;

public class ServerSettingAcitivty extends BaseActivity {

    private EditText etServer;
    private Button btSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_activity_server);
        initValues();
        initViews();
        initListeners();


    }

    @Override
    protected void initViews() {
        etServer = findViewById(R.id.et_server);
        btSure = findViewById(R.id.bt_sure);
        btSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing, so the stored data is only wiped when a new address
                // has been entered.
                if (!TextUtils.isEmpty(etServer.getText().toString())) {
                    XmlUtil.clearData(ServerSettingAcitivty.this);
                    DangjianGlobleData dangjianGlobleData = DangjianGlobleData.getInstance(ServerSettingAcitivty.this);
                    dangjianGlobleData.clearCacheData();
                    // The address is set on HttpRequest at once and also saved, because
                    // WelcomeActivity reloads HttpRequest.DJ_URL from the saved value on startup.
                    HttpRequest.DJ_URL = etServer.getText().toString().trim();
                    // Saved after clearData runs, so the new address is not among the data removed
                    // just above.
                    XmlUtil.setDjDefaultIp(ServerSettingAcitivty.this, HttpRequest.DJ_URL);
                    Intent intent = new Intent(ServerSettingAcitivty.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initValues() {

    }

}
