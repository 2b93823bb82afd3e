/*
 * Confirmation screen after registration or a password reset. The "dj_isRegist" extra chooses the
 * message and whether tvJudge shows, and "dj_uname" is carried on to the login screen.
 */
package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;

public class DjFinishActivity extends BaseActivity implements View.OnClickListener{

    private TextView tvContent;
    private TextView tvJudge;
    private Button btLoginRightNow;
    private Button btnComplete;
    private String uname;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regiter_3);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        tvContent = (TextView) findViewById(R.id.tv_content);
        tvJudge = (TextView) findViewById(R.id.tv_judge);
        btLoginRightNow = (Button) findViewById(R.id.bt_login_right_now);
        btnComplete = (Button) findViewById(R.id.btn_complete);

    }

    @Override
    protected void initValues() {
        // Defaults to false, so a caller without the extra gets the password-reset text.
        boolean isRegist = getIntent().getBooleanExtra("dj_isRegist", false);
        int id = isRegist ? R.string.dj_regist_success : R.string.dj_forget_success;
        tvContent.setText(id);
        tvJudge.setVisibility(isRegist ? View.VISIBLE : View.GONE);
        uname = getIntent().getStringExtra("dj_uname");
    }

    @Override
    protected void initListeners() {
        btLoginRightNow.setOnClickListener(this);
        btnComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.bt_login_right_now){
            Intent intent = new Intent(DjFinishActivity.this, MainLoginActivity.class);
            // The extra key is spelled "userNanme" and must match the key the login screen reads.
            intent.putExtra("userNanme", uname);
            startActivity(intent);
            // Finishing removes this screen so Back does not return to it.
            finish();
        }else if(v.getId() == R.id.btn_complete){
            finish();
        }
    }
}
