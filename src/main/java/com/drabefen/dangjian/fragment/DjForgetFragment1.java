/*
 * Drives the first page of a password-recovery flow, where the user gives a phone number and an
 * SMS code. The code button starts a countdown and asks the server to send a code. A good reply
 * records in the activity's shared djForgetInfo whether the account has an ID card number, which
 * the later pages read. The next button validates the fields, then chains two requests: a
 * phone-existence check and, if the phone is registered, a combined phone-and-code check whose
 * success stores the phone and moves the activity on. Replies that touch views are posted back
 * through runOnUiThread.
 */
package com.drabefen.dangjian.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjForgetActivity;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.utils.DJTextUtils;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.DjLinerEditText;
import com.drabefen.dangjian.view.DjLinerEditTextButton;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DjForgetFragment1 extends BaseFragment {
    /**
     * Bound in initViews; they stay null until onCreateView has run, and the handlers below read
     * them.
     */
    DjLinerEditText dletPhone;
    DjLinerEditTextButton dletAuthCode;
    Button btNext;

    ///////////////////////// callback ///////////////////

    private HttpCallback checkMobileExistCallback = new HttpCallback() {
        // First link of the next-button chain: the status decides whether the phone is registered
        // before the code is checked.
        @Override
        public void success(Call call, Response response) {
            try {
                // OkHttp lets a response body be read only once, so the text is read into a string
                // before parsing.
                String responseData = response.body().string();
                Log.d("infelt", "httpCallback responseData "+responseData);
                JSONObject responseObj = new JSONObject(responseData);
                // Every status other than "200" takes the registered branch and sends the second
                // request straight from this callback.
                if (responseObj.getString("status").equals("200")) {
                    //手机号未注册
                    getActivity().runOnUiThread(() -> ToastUtils.longToast(R.string.dj_error_phone_unreg));
                } else {
                    //手机号已注册，继续校验验证码
                    ((DjForgetActivity)getActivity()).loginTools.djCheckMobileAndAuthCode(dletAuthCode.getText(),dletPhone.getText(), checkMobileAndAuthCodeCallback);
                }
            } catch (IOException e) {
                // If the body can't be read or the reply has no "status", the error is only
                // printed, so the page shows no message and stays put.
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void fail(Call call, int errorCode) {

        }
    };


    /**
     * Reply to the send-code request: on "200", haveCardNum from data decides whether
     * DjForgetFragment2 requires a card number, and it is what DjForgetFragment3 sends.
     */
    private HttpCallback sendAuthCodeCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseData = response.body().string();
                Log.d("infelt", "httpCallback responseData "+responseData);
                JSONObject responseObj = new JSONObject(responseData);
                if (responseObj.getString("status").equals("200")) {
                    JSONObject data = responseObj.getJSONObject("data");
                    if (data != null) {
                        boolean haveCardNum = data.getBoolean("haveCardNum");
                        ((DjForgetActivity)getActivity()).djForgetInfo.setHaveCardNum(haveCardNum);
                    }
                } else {
                    // optString gives an empty string when "msg" is absent, so a toast is still
                    // shown; the countdown is reset so the user can ask for a code again.
                    final String msg = responseObj.optString("msg");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dletAuthCode.resetButton();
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
        public void fail(Call call, int errorCode) {

        }
    };

    /**
     * Second link of the chain: a true data value means the code matches the phone, and the phone
     * is saved for the later pages before the page changes.
     */
    private HttpCallback checkMobileAndAuthCodeCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            try {
                String responseData = response.body().string();
                Log.d("infelt", "httpCallback responseData "+responseData);
                JSONObject responseObj = new JSONObject(responseData);
                if (responseObj.getString("status").equals("200")) {
                    final boolean data = responseObj.getBoolean("data");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (data) {
                                ((DjForgetActivity) getActivity()).djForgetInfo.setMemberMobile(dletPhone.getText());
                                ((DjForgetActivity)getActivity()).enterNextPage();
                            } else {
                                ToastUtils.longToast(R.string.dj_yzm_error);
                            }
                        }
                    });
                } else {
                    // getString throws when "msg" is absent, and the catch below then swallows it
                    // without a toast.
                    final String msg = responseObj.getString("msg");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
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
        public void fail(Call call, int errorCode) {

        }
    };
    ///////////////////////// callback ///////////////////


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Views are bound first because initListeners attaches handlers to them.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        dletPhone.requestFocus();
    }

    @Override
    protected void initViews(View view) {
        btNext = view.findViewById(R.id.bt_next);
        dletPhone = view.findViewById(R.id.dlet_phone);
        dletAuthCode = view.findViewById(R.id.dlet_auth_code);

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {
        // With an empty phone only the error mark shows and no code is sent; otherwise the
        // countdown starts before the request, and a non-"200" reply resets it.
        dletAuthCode.setOnEvent(new DjLinerEditTextButton.IOnEvent() {
            @Override
            public void onButtonCleck(View view) {
                if (TextUtils.isEmpty(dletPhone.getText())) {
                    dletPhone.setError();
                } else {
                    dletAuthCode.startCountDownTime();
                    ((DjForgetActivity)getActivity()).loginTools.djSendAuthCode(dletPhone.getText(), 1, sendAuthCodeCallback);
                }
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    /**
     * checkItemEmpty already shows its own feedback, so a true result just ends here; otherwise
     * the existence check starts the two-request chain.
     */
    public void onNext() {
        if (checkItemEmpty()) {

        } else {
            ((DjForgetActivity)getActivity()).loginTools.djCheckmobileexist(dletPhone.getText(), checkMobileExistCallback);
        }
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dj_forget_1, container, false);
    }


    /**
     * Returns true at the first field that blocks moving on, checking phone presence, then phone
     * format, then code presence. For example, phone "123" is non-empty but fails
     * isMobilePhoneNumber, so it shows the format toast and returns true without looking at the
     * code.
     */
    private boolean checkItemEmpty() {
        if (TextUtils.isEmpty(dletPhone.getText())) {
            dletPhone.setError();
            return true;
        } else if (!DJTextUtils.isMobilePhoneNumber(dletPhone.getText())) {
            ToastUtils.longToast(R.string.dj_error_phone);
            return true;
        }else if (TextUtils.isEmpty(dletAuthCode.getText())) {
            dletAuthCode.setError();
            return true;
        }
        return false;
    }





}
