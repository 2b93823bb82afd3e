/*
 * Runs the second recovery page, where an ID card number may be checked against the phone saved by
 * the first page. When djForgetInfo says the account has no card number, local validation passes
 * whatever the field holds, and the request is still sent with it. A true data value in the reply
 * stores the card number in djForgetInfo and advances the activity. A non-"200" status shows a
 * fixed mismatch toast.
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

public class DjForgetFragment2 extends BaseFragment {
    DjLinerEditText dltCardNum;
    Button btNext;

    ////////// callback //////////
    private HttpCallback checkCardNumCallback = new HttpCallback() {
        // A "200" reply with data false changes nothing on screen, since only a true value posts
        // work to the UI thread.
        @Override
        public void success(Call call, Response response) {
            try {
                String responseData = response.body().string();
                Log.d("infelt", "httpCallback responseData "+responseData);
                JSONObject responseObj = new JSONObject(responseData);
                if (responseObj.getString("status").equals("200")) {
                    final boolean data = responseObj.getBoolean("data");
                    if (data) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (data) {
                                    ((DjForgetActivity)getActivity()).djForgetInfo.setCardNum(dltCardNum.getText());
                                    ((DjForgetActivity)getActivity()).enterNextPage();
                                }
                            }
                        });
                    }
                } else {
                    // The "msg" value is read only for its side effect: a missing key throws here
                    // and the catch skips the toast. Otherwise the fixed text saying that the
                    // phone and ID number don't match is shown.
                    responseObj.getString("msg");
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.longToast("手机号和身份证号不匹配");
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
    ////////// callback //////////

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
        btNext = view.findViewById(R.id.bt_next);
        dltCardNum = view.findViewById(R.id.dlt_cardNum);
    }

    @Override
    protected void initValues() {

    }

    /**
     * Lets a caller switch whether the card number field can be edited; initViews must have bound
     * the field first.
     */
    public void setDltCardNumEnable(boolean enable) {
        dltCardNum.setEditable(enable);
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
     * The phone comes from djForgetInfo, set by the first page when its code check passed; if
     * checkItemEmpty returns true the method ends with its feedback already shown.
     */
    public void onNext() {
        if (checkItemEmpty()) {

        } else {
            ((DjForgetActivity)getActivity()).loginTools.djCheckCardNum(dltCardNum.getText(), ((DjForgetActivity)getActivity()).djForgetInfo.getMemberMobile(), checkCardNumCallback);
        }
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        return inflater.inflate(R.layout.dj_forget_2, container, false);
    }


    /**
     * Validates only when haveCardNum is true: an empty field marks an error, and a value failing
     * isCardNum shows a short toast, either way returning true. A false flag returns false at
     * once, so even an empty field goes to the server.
     */
    private boolean checkItemEmpty() {
        if (!((DjForgetActivity)getActivity()).djForgetInfo.isHaveCardNum()) {
            return false;
        }

        if (TextUtils.isEmpty(dltCardNum.getText())) {
            dltCardNum.setError();
            return true;
        } else if (!DJTextUtils.isCardNum(dltCardNum.getText())) {
            ToastUtils.shortToast(getString(R.string.dj_error_sfz));
            return true;
        }
        return false;
    }



}
