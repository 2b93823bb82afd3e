/*
 * Runs startup: it shows a loading dialog, restores the saved server address, asks for permissions
 * and then chains the network calls in loginProgress. The chain fetches version info, the menu
 * list and the organization tree, then, if saved credentials allow, logs in and fetches the user's
 * FsUserId. Results are stored in DangjianGlobleData and DjMeetingModule for later screens, and
 * the flow ends by opening MainWebActivity, MainLoginActivity or an update dialog.
 */
package com.drabefen.dangjian.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjFsUserInfo;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.dialog.LoadingDialog;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UpdateTools;
import com.drabefen.dangjian.utils.XmlUtil;
import com.drabefen.manager.util.PermissionUtils;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public class WelcomeActivity extends BaseActivity {
    private DjMainHttpClient djMainHttpClient;
    private CompositeDisposable compositeDisposable;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is launched on top of an existing task it closes at once, so startup
        // and login do not run a second time.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏 (在 setContentView 之前写)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_welcome);
        // Views come before values here because initValues may start loginProgress, whose
        // callbacks dismiss loadingDialog.
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        ToastUtils.init(getApplicationContext());
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this,
                    R.style.dialog_global_style2);
        }
        loadingDialog.show();
    }

    @Override
    protected void initValues() {
        String djUrl = XmlUtil.getDjDefaultIp(this);
        if (!TextUtils.isEmpty(djUrl)) {
            HttpRequest.DJ_URL = djUrl;
        }
        // If all permissions are already granted the chain starts now; otherwise it starts from
        // onRequestPermissionsResult.
        if (PermissionUtils.requestAllPermissions(this)) {
            try {
                loginProgress();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (compositeDisposable != null) {
            // Clearing disposes the pending requests, so no chain step runs on this activity after
            // it is destroyed.
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    @Override
    protected void initListeners() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Starts the chain once the user has answered the permission request, whatever the
            // grant results.
            loginProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns true only when both the remember and auto-login flags are "1" and a user name and
     * password are both saved; for example remember "1" with auto-login "0" returns false.
     */
    private boolean autoLogin(Context context) {
        String xmlRemember = XmlUtil.djGet(context, XmlUtil.XML_DJ_REM);
        String xmlAutologin = XmlUtil.djGet(context, XmlUtil.XML_DJ_AUTO);

        if ("1".equals(xmlAutologin) && "1".equals(xmlRemember)) {
            String userName = XmlUtil.getXmlDjUname(context);
            String passwd = XmlUtil.getXmlDjPasswd(context);
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passwd)) {
                return true;
            }
        }

        return false;
    }

    private void enterLoginActivity() {
        Intent intent = new Intent(WelcomeActivity.this, MainLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void loginProgress() throws JSONException, PackageManager.NameNotFoundException, IOException, XmlPullParserException {
        // Each run gets a fresh container, which the subscriber below registers with and onDestroy
        // clears.
        compositeDisposable = new CompositeDisposable();
        final DjMeetingModule djDataManager = DjMeetingModule.getDjMeetingModule();
        djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
        WelcomeActivity activity = WelcomeActivity.this;

        djMainHttpClient.getVersionInfo(UpdateTools.getVersionId(this), UpdateTools.getProductId(this))
                .flatMap(djVersionInfoDjResult -> {
                    DjVersionInfo versionInfo = djVersionInfoDjResult.getData();
                    djDataManager.setDjVersionInfo(versionInfo);

                    if (versionInfo != null && versionInfo.isMustUpdate()) {
                        boolean force = true;
                        // For a forced update, if the dialog is shown the chain ends empty: the
                        // loading dialog is closed and this screen stays under the dialog without
                        // reaching onSuccess.
                        if (UpdateTools.showUpdateDialog(WelcomeActivity.this, versionInfo, force)) {
                            loadingDialog.dismiss();
                            return Observable.empty();
                        }
                    }

                    return djMainHttpClient.getMenuInfo("APP");
                }).flatMap(listDjResult -> {
            if (listDjResult.isSuccess()) {
                List<DjMenuInfo> djMenuInfoBeens = listDjResult.getData();
                DangjianGlobleData dangjianGlobleData = DangjianGlobleData.getInstance(activity);
                dangjianGlobleData.saveMenuInfo(djMenuInfoBeens);
                return djMainHttpClient.queryAllOrg();

            } else {
                // An exception thrown inside flatMap becomes the chain's error, so this message
                // reaches onErrorMsg.
                throw new RuntimeException(activity.getResources().getString(R.string.dj_getmenu_failed));
            }
        }).flatMap(result -> {
            if (result.isSuccess()) {
                djDataManager.setAllOrgDataList(result.getData());
                djDataManager.sortOrgNode();
                boolean autoLogin = autoLogin(activity);
                //auto login
                if (autoLogin) {
                    String userName = XmlUtil.getXmlDjUname(activity);
                    String passwd = XmlUtil.getXmlDjPasswd(activity);
                    djDataManager.setUserName(userName);
                    djDataManager.setPassWd(passwd);
                    return djMainHttpClient.djRequestLogin(userName, passwd);
                } else {
                    // Without usable saved credentials the login screen opens and the empty stream
                    // ends the chain without calling onSuccess.
                    enterLoginActivity();
                    return Observable.empty();
                }
            } else {
                // This error carries an empty message, so onErrorMsg shows no toast but still
                // opens the login screen.
                return Observable.error(new RuntimeException(""));
            }

        }).flatMap(result -> {
            if (result.isSuccess()) {
                DjUserInfoBean djUserInfoBean = result.getData();
                // The password stored in the module by the auto-login step is copied into the user
                // bean before it is kept.
                djUserInfoBean.setPassword(djDataManager.getPassWd());
                djDataManager.setDjUserInfoBean(djUserInfoBean);
                return djMainHttpClient.getFsIdBYAccount(djUserInfoBean.getUserName());
            } else {
                throw new RuntimeException(result.getMsg());
            }
        }).subscribe(new DJHttpResultSubscriber<DjFsUserInfo>(compositeDisposable) {

            @Override
            public void onSuccess(DjResult<DjFsUserInfo> response) {
                if (response.isSuccess()) {
                    // Nothing happens when the response is unsuccessful; only a successful lookup
                    // stores FsUserId and moves on to the main screen.
                    djDataManager.getDjUserInfoBean().setFsUserId(response.getData().getFsUserId());
                    Intent intent = new Intent(WelcomeActivity.this, MainWebActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onErrorMsg(String msg) {
                Log.d("infelt", "onErrorMsg:" + msg);
                loadingDialog.dismiss();
                // Only a message made entirely of CJK ideographs is shown as is; any other
                // non-empty text, such as "timeout 500", shows the generic login-failed string
                // instead.
                if (!TextUtils.isEmpty(msg) && msg.matches("[\\u4e00-\\u9fa5]+")) {
                    ToastUtils.longToast(WelcomeActivity.this, msg);
                } else if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.longToast(WelcomeActivity.this, R.string.dj_login_failed);
                }
                // Every error ends on the login screen, so the user can sign in by hand.
                enterLoginActivity();
            }
        });
    }
}
