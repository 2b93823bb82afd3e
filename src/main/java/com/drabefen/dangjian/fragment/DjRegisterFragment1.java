/*
 * Runs the first registration step inside DjRegisterActivity. It collects a username, a password
 * typed twice, a mobile number, an SMS code, protocol consent and an optional head portrait. The
 * code button asks the server, through the activity's loginTools, whether the mobile number
 * exists, and requests a code only when it does not. A picked photo is previewed and uploaded, and
 * the returned value is stored on the activity's RegistMemberInfo. onNextClick validates the
 * fields in a fixed order and copies them into that same RegistMemberInfo object, which the
 * activity shares with the later steps.
 */
package com.drabefen.dangjian.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.engine.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DJProtocolActivity;
import com.drabefen.dangjian.activity.DjRegisterActivity;
import com.drabefen.dangjian.bean.RegistMemberInfo;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.utils.DJTextUtils;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.dangjian.view.DjLinerEditText;
import com.drabefen.dangjian.view.DjLinerEditTextButton;
import com.drabefen.dangjian.view.RoundImageView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DjRegisterFragment1 extends BaseFragment {

    RoundImageView ivPhoto;
    DjLinerEditText detUname;
    DjLinerEditText dltPasswd;
    DjLinerEditText dltPasswdAgain;
    DjLinerEditText dltPhone;
    DjLinerEditTextButton detbYzm;
    CheckBox cbProtocol;
    LinearLayout llProtocol;
    TextView tvProtocol;

    /**
     * Starts as the normal type and can be changed through setRegisterType before onNextClick
     * runs. onNextClick maps the normal type to user type 2 and any other value to 1.
     */
    private int registerType = DjMeetingModule.REGISTER_TYPE_NORMAL;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The views must be bound before initListeners runs, because every listener uses these
        // fields.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View v) {
        ivPhoto = v.findViewById(R.id.iv_photo);
        detUname = v.findViewById(R.id.det_uname);
        dltPasswd = v.findViewById(R.id.dlt_passwd);
        dltPasswdAgain = v.findViewById(R.id.dlt_passwd_again);
        dltPhone = v.findViewById(R.id.dlt_phone);
        detbYzm = v.findViewById(R.id.detb_yzm);
        cbProtocol = v.findViewById(R.id.cb_protocol);
        llProtocol = v.findViewById(R.id.ll_protocol);
        tvProtocol = v.findViewById(R.id.tv_protocol);
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
        // An empty phone number only marks the field and returns, so no countdown starts.
        // Otherwise the countdown starts before the existence check is sent. A non-200 status from
        // either server callback calls resetButton, which lets the user try again.
        detbYzm.setOnEvent(v -> {
            if (TextUtils.isEmpty(dltPhone.getText())) {
                dltPhone.setError();
                return;
            } else {
                detbYzm.startCountDownTime();
                ((DjRegisterActivity) getActivity()).loginTools
                        .djCheckmobileexist(dltPhone.getText(), checkMobileExistCallback);
            }
        });

        ivPhoto.setOnClickListener(v -> {
            // The request code must match the check in onActivityResult. One picture at most, and
            // no videos or GIFs.
            EasyPhotos.createAlbum(this, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                    .setFileProviderAuthority("com.drabefen.zsxdj.provider")
                    .setPictureCount(1)//选择的最多可见图片数量
                    .setVideoCount(0)//选择的最多可见视频数量
                    .setVideo(false)//是否选择视频
                    .setGif(false)//是否显示gif文件
                    .start(DjMeetingModule.RESOULT_SELECT_PIC);//请求码
        });

        tvProtocol.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DJProtocolActivity.class);
            startActivity(intent);
        });
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.regiter_1, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked here. A null intent returns early, and only the first returned
        // photo is used.
        if (requestCode == DjMeetingModule.RESOULT_SELECT_PIC) {
            if (data == null) {
                return;
            }
            ArrayList<Photo> photos = data.getParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS);
            if (photos != null && photos.size() > 0) {
                Uri uri = photos.get(0).uri;
                // The preview is shown at once, before the upload finishes. The head portrait is
                // saved on the register info only when the upload reply has status "200".
                Glide.with(getActivity()).load(uri).into(ivPhoto);
                ((DjRegisterActivity) getActivity()).loginTools
                        .djUploadHeadPortrait(UrlUtils.getRealFilePath(getActivity(),uri),djUploadHeadPortraitCallback);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The username field takes focus again each time the fragment resumes.
        detUname.requestEditFocus();
    }

    /**
     * Returns false and leaves the register info untouched when any check fails. Otherwise it
     * copies the fields and returns true. The SMS code is stored exactly as typed and is not
     * verified here.
     */
    public boolean onNextClick() {
        if (checkItemEmpty()) {
            return false;
        }
        RegistMemberInfo registerInfo = ((DjRegisterActivity) getActivity()).getRegisterInfo();
        registerInfo.setUserName(detUname.getText());
        registerInfo.setPassword(dltPasswd.getText());
        registerInfo.setMemberMobile(dltPhone.getText());
        registerInfo.setAuthCode(detbYzm.getText());
        // For example, after setRegisterType is called with any value other than
        // REGISTER_TYPE_NORMAL, the user type becomes 1.
        if (registerType == DjMeetingModule.REGISTER_TYPE_NORMAL) {
            registerInfo.setUserType(2);
        } else {
            registerInfo.setUserType(1);
        }
        return true;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Returns true as soon as the first check fails, and false only when every check passes. The
     * order is username, password, repeated password, matching passwords, phone, phone format,
     * code and protocol. Only the first problem is reported: empty fields call setError on the
     * field, and format problems show a long toast.
     */
    private boolean checkItemEmpty() {
        if (TextUtils.isEmpty(detUname.getText())) {
            detUname.setError();
            return true;
        }
        if (!DJTextUtils.isPassword(detUname.getText())) {
            ToastUtils.longToast(R.string.dj_error_username);
            return true;
        }
        if (TextUtils.isEmpty(dltPasswd.getText())) {
            dltPasswd.setError();
            return true;
        }
        if (!DJTextUtils.isPassword(dltPasswd.getText())) {
            ToastUtils.longToast(R.string.dj_error_passwd);
            return true;
        }
        if (TextUtils.isEmpty(dltPasswdAgain.getText())) {
            dltPasswdAgain.setError();
            return true;
        }
        if (!DJTextUtils.isPassword(dltPasswdAgain.getText())) {
            ToastUtils.longToast(R.string.dj_error_passwd);
            return true;
        }
        // When the two passwords differ, focus moves to the repeated-password field before the
        // toast is shown.
        if (!TextUtils.equals(dltPasswd.getText(), dltPasswdAgain.getText())) {
            dltPasswdAgain.requestFocus();
            ToastUtils.longToast(R.string.dj_new_passwd_diff);
            return true;
        }
        if (TextUtils.isEmpty(dltPhone.getText())) {
            dltPhone.setError();
            return true;
        }
        if (!DJTextUtils.isMobilePhoneNumber(dltPhone.getText())) {
            ToastUtils.longToast(R.string.dj_error_phone);
            return true;
        }
        if (TextUtils.isEmpty(detbYzm.getText())) {
            detbYzm.setError();
            return true;
        }
        if (!cbProtocol.isChecked()) {
            ToastUtils.longToast(R.string.dj_error_protocol);
            return true;
        }
        return false;
    }


    /**
     * Handles the reply to the SMS code request. On any status other than "200", it resets the
     * button and shows the server's msg. runOnUiThread is used before touching views. A missing
     * status or invalid JSON only prints the stack trace, and an empty fail leaves the countdown
     * running.
     */
    private HttpCallback sendAuthCodeCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseData = response.body().string();
                Log.d("infelt", "httpCallback responseData " + responseData);
                JSONObject jsonObject = new JSONObject(responseData);
                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    jsonObject.getString("data");
                } else {
                    String msg = jsonObject.optString("msg");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detbYzm.resetButton();
                            ToastUtils.longToast(msg);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int code) {
        }
    };

    // data 为 false 时表示手机号未注册，此时才发送验证码
    private HttpCallback checkMobileExistCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseData = response.body().string();
                Log.d("infelt", "httpCallback responseData " + responseData);
                JSONObject jsonObject = new JSONObject(responseData);
                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    // optBoolean defaults to true, so a missing or non-boolean data field counts
                    // as already registered. In that case no code is sent and the button is not
                    // reset.
                    Boolean data = jsonObject.optBoolean("data", true);
                    if (!data) {
                        ((DjRegisterActivity) getActivity()).loginTools
                                .djSendAuthCode(dltPhone.getText(), 0, sendAuthCodeCallback);
                    }
                } else {
                    String msg = jsonObject.optString("msg");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            detbYzm.resetButton();
                            ToastUtils.longToast(msg);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int code) {

        }
    };

    /**
     * Reads the upload reply. On status "200" the data string becomes the head portrait on the
     * shared register info. Any other status, a parse error or a network failure leaves the head
     * portrait unchanged.
     */
    private HttpCallback djUploadHeadPortraitCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseData = response.body().string();
                JSONObject jsonObject = new JSONObject(responseData);
                String status = jsonObject.getString("status");
                if (status.equals("200")) {
                    String data = jsonObject.getString("data");
                    RegistMemberInfo registerInfo = ((DjRegisterActivity) getActivity()).getRegisterInfo();
                    registerInfo.setHeadPortrait(data);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int code) {

        }
    };

    /**
     * Set this before onNextClick, because the user type is chosen from this value at that point.
     */
    public void setRegisterType(int registerType) {
        this.registerType = registerType;
    }

    public int getRegisterType() {
        return registerType;
    }

}
