/*
 * Runs the last recovery page, where the user sets a new password twice. After local checks,
 * onNext sends the password with the phone, card number and haveCardNum flag that the earlier
 * pages left in djForgetInfo. On a "200" reply a true data value advances the activity, and false
 * shows a fixed toast saying the password change failed. Any other status shows the server's msg.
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

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DjForgetFragment3 extends BaseFragment {
    Button btNext;
    DjLinerEditText dltPasswd;
    DjLinerEditText dltPasswdAgain;

    ////////////////////////// callback /////////////////
    private HttpCallback modifyPasswordCallback = new HttpCallback() {
        // data is read on the callback thread and captured as final for the UI-thread runnable.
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
                                ((DjForgetActivity)getActivity()).enterNextPage();
                            } else {
                                ToastUtils.longToast("修改密码失败");
                            }
                        }
                    });
                } else {
                    // optString turns a missing "msg" into an empty string, so this branch still
                    // reaches the toast.
                    final String msg = responseObj.optString("msg");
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
    ////////////////////////// callback /////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        // Views must be bound here before initListeners and onNext read them.
        btNext = view.findViewById(R.id.bt_next);
        dltPasswd = view.findViewById(R.id.dlt_passwd);
        dltPasswdAgain = view.findViewById(R.id.dlt_passwd_again);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNext();
            }
        });
    }

    /**
     * If checkItemEmpty returns true nothing is sent, since the feedback is already on screen.
     * Only dltPasswd's text is sent, which the checks have proved equal to the repeat field.
     */
    public void onNext() {
        if (checkItemEmpty()) {

        } else {
            ((DjForgetActivity)getActivity()).loginTools.djModifyPassword(
                    ((DjForgetActivity)getActivity()).djForgetInfo.getMemberMobile(),
                    ((DjForgetActivity)getActivity()).djForgetInfo.getCardNum(),
                            dltPasswd.getText(),
                    ((DjForgetActivity)getActivity()).djForgetInfo.isHaveCardNum(),
                            modifyPasswordCallback);
        }
    }

    /**
     * Checks stop at the first failure in this order: first field empty, repeat field empty,
     * fields differ, then password format. Format is tested only on the first field, which is
     * enough because by then both are equal. For example, "abc1" and "abc2" fail the equality
     * check, focus the repeat field and show the mismatch toast before any format check.
     */
    private boolean checkItemEmpty() {
        if (TextUtils.isEmpty(dltPasswd.getText())) {
            dltPasswd.setError();
            return true;
        }else if (TextUtils.isEmpty(dltPasswdAgain.getText())) {
            dltPasswdAgain.setError();
            return true;
        }else if (!TextUtils.equals(dltPasswd.getText(), dltPasswdAgain.getText())) {
            // The repeat field takes focus so it can be retyped while the toast gives the reason.
            dltPasswdAgain.requestEditFocus();
            ToastUtils.longToast(R.string.dj_new_passwd_diff);
            return true;
        }else if (!DJTextUtils.isPassword(dltPasswd.getText())){
            ToastUtils.longToast(R.string.dj_error_passwd);
            return true;
        }
        return false;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dj_forget_3, container, false);
    }


}
