package com.drabefen.dangjian.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjFsUserInfo;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.dialog.DjUpdateDialog;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.NetUtil;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.XmlUtil;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import org.json.JSONException;

/**
 * Login screen. It checks the name and password fields, saves the remember and auto-login options,
 * and logs in. It then looks up the account's fs user id and only after that opens
 * MainWebActivity.
 */
public class MainLoginActivity extends BaseActivity {

    private static final String TAG = MainLoginActivity.class.getSimpleName();

    private CompositeDisposable compositeDisposable;

    private Button btLogin;
    private EditText etUname;
    private EditText etPassWord;
    private CheckBox cbRemember;
    private CheckBox cbAuto;
    private TextView tvRegister;
    private TextView tvForgetPasswd;

    /**
     * Keeps the two boxes consistent: auto-login implies remember. Checking cb_auto turns
     * cb_remember on, and unchecking cb_remember turns cb_auto off. Each setChecked re-enters this
     * listener, but the isChecked guards stop it after one hop.
     */
    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView.getId() == R.id.cb_auto) {
                if (isChecked) {
                    if (!cbRemember.isChecked()) {
                        cbRemember.setChecked(true);
                    }
                }
            } else if (buttonView.getId() == R.id.cb_remember) {
                if (!isChecked) {
                    if (cbAuto.isChecked()) {
                        cbAuto.setChecked(false);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 4.4以上系统状态栏透明
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_dangjian_login);
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String userName = intent.getStringExtra("userNanme");
        // Only a non-empty name resets the form. The password and both options are cleared so the
        // new name never shows with a previously saved password.
        if (!TextUtils.isEmpty(userName)) {
            etUname.setText(userName);
            etPassWord.setText("");

            cbRemember.setChecked(false);
            cbAuto.setChecked(false);
        }
    }

    @Override
    protected void initViews() {
        btLogin = (Button) findViewById(R.id.bt_login);
        etUname = (EditText) findViewById(R.id.et_uname);
        etPassWord = (EditText) findViewById(R.id.et_password);
        cbRemember = (CheckBox) findViewById(R.id.cb_remember);
        cbAuto = (CheckBox) findViewById(R.id.cb_auto);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPasswd = (TextView) findViewById(R.id.tv_forget_passwd);
    }

    @Override
    protected void initValues() {
        compositeDisposable = new CompositeDisposable();

        // Flags are stored as strings and only "1" counts as checked, so a missing or other value
        // leaves the box off. This runs before initListeners, so these setChecked calls do not
        // trigger the coupling listener.
        String xm_rem = XmlUtil.djGet(MainLoginActivity.this, XmlUtil.XML_DJ_REM);
        String xm_auto = XmlUtil.djGet(MainLoginActivity.this, XmlUtil.XML_DJ_AUTO);
        cbRemember.setChecked("1".equals(xm_rem));
        cbAuto.setChecked("1".equals(xm_auto));
        etUname.setText(XmlUtil.getXmlDjUname(MainLoginActivity.this));
        // The saved password is filled in only when remember was on.
        if ("1".equals(xm_rem)) {
            etPassWord.setText(XmlUtil.getXmlDjPasswd(MainLoginActivity.this));
        }

        // 显示更新对话框
        DjVersionInfo info = DjMeetingModule.getDjMeetingModule().getDjVersionInfo();
        showUpdateDialog(info);
    }

    @Override
    protected void initListeners() {
        // Checks run in order (network, empty name, empty password), and the first failure ends
        // the click without sending a request.
        btLogin.setOnClickListener(v ->
        {
            // 判断是否有网络
            if (!NetUtil.isNetworkAvailable(MainLoginActivity.this)) {
                ToastUtils.longToast(MainLoginActivity.this, R.string.dj_network_unused);
                return;
            }
            String userName = etUname.getText().toString().trim();
            String password = etPassWord.getText().toString().trim();
            if (TextUtils.isEmpty(userName)) {
                etUname.setError(getResources().getString(R.string.dj_uname__null_error));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                etPassWord.setError(getResources().getString(R.string.dj_uname__null_error));
                return;
            }
            // Saved with false before the request, so the auto flag is reset to "0". It is set
            // again only after a full successful login in onSuccess.
            saveAccoutState(false);// 保存账户状态
            try {
                login(userName, password);
            } catch (JSONException e) {
                e.printStackTrace();
                ToastUtils.longToast(MainLoginActivity.this, R.string.dj_loginerror);
            }
        });

        cbRemember.setOnCheckedChangeListener(onCheckedChangeListener);
        cbAuto.setOnCheckedChangeListener(onCheckedChangeListener);

        tvRegister.setOnClickListener(v -> startActivity(new Intent(MainLoginActivity.this, DjRegisterActivity.class)));

        tvForgetPasswd.setOnClickListener(v -> startActivity(new Intent(MainLoginActivity.this, DjForgetActivity.class)));
    }

    /**
     * With false, stores the name, the password only when remember is checked (null otherwise) and
     * the remember flag, and resets auto to "0". With true, writes only the auto flag from cbAuto.
     */
    private void saveAccoutState(boolean isAutoLogin) {
        if (!isAutoLogin) {
            // 保存登录选项
            if (cbRemember.isChecked()) {
                XmlUtil.setDjUserNamePasswd(this, etUname.getText().toString().trim(), etPassWord.getText().toString().trim());
            } else {
                XmlUtil.setDjUserNamePasswd(this, etUname.getText().toString().trim(), null);
            }

            XmlUtil.djSet(this, XmlUtil.XML_DJ_REM, (cbRemember.isChecked() ? "1" : "0"));
            XmlUtil.djSet(this, XmlUtil.XML_DJ_AUTO, "0");
        } else {
            XmlUtil.djSet(this, XmlUtil.XML_DJ_AUTO, cbAuto.isChecked() ? "1" : "0");
        }
    }

    /**
     * 网络获取用户信息
     *
     * @param userName
     * @param password
     */
    private void login(final String userName, final String password) throws JSONException {
        MainLoginActivity mainLoginActivity = this;
        DjMeetingModule djDataManager = DjMeetingModule.getDjMeetingModule();
        DjMainHttpClient djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
        // Two requests run in sequence: login, then the fs id lookup by the same user name. The
        // second starts only when the first succeeds and the account passes the status check.
        djMainHttpClient.djRequestLogin(userName, password)
                .flatMap(response -> {
                    if (response.isSuccess()) {
                        // 检查当前账号是否通过审核
                        String status = response.getData().getCheckStatus();
                        // Status "2" shows a tip dialog and returns an empty stream, which emits
                        // no item.
                        if (TextUtils.equals(status, "2")) {
                            ToastUtils.showTipDialog(mainLoginActivity, R.string.dj_account_verify_faild);
                            return Observable.empty();
                        }

                        DjUserInfoBean bean = response.getData();
                        // The typed password is attached to the bean before it becomes the
                        // module's current user.
                        bean.setPassword(password);
                        djDataManager.setDjUserInfoBean(bean);
                        return djMainHttpClient.getFsIdBYAccount(userName);
                    } else {
                        // A failed login becomes an error carrying the server message. onErrorMsg
                        // falls back to dj_loginerror when that message is empty.
                        return Observable.error(new Throwable(response.getMsg()));
                    }
                })
                .subscribe(new DJHttpResultSubscriber<DjFsUserInfo>(compositeDisposable) {

                    @Override
                    public void onSuccess(DjResult<DjFsUserInfo> response) {
                        saveAccoutState(true); // 保存账号状态
                        // The bean set in flatMap above receives the fs user id before the next
                        // screen opens.
                        djDataManager.getDjUserInfoBean().setFsUserId(response.getData().getFsUserId());
                        Intent intent = new Intent(MainLoginActivity.this, MainWebActivity.class);
                        startActivity(intent);
                        MainLoginActivity.this.finish();
                    }

                    @Override
                    public void onErrorMsg(String msg) {
                        msg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.dj_loginerror) : msg;
                        ToastUtils.shortToast(MainLoginActivity.this, msg);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Disposes pending requests so their callbacks do not run against a destroyed screen.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    private void showUpdateDialog(DjVersionInfo info) {
        if (info == null) {
            return;
        }
        // The dialog appears only when version info exists and isUpdateNext is false.
        boolean isUpdateNext = DjMeetingModule.getDjMeetingModule().isUpdateNext();
        if (!isUpdateNext) {
            DjUpdateDialog dialog = new DjUpdateDialog(this, R.style.inputRoomPasswordDialog);
            dialog.setUpdateResponse(info);
            dialog.show();
        }
    }
}
