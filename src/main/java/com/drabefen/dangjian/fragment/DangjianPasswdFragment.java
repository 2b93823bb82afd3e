/*
 * Lets the member change their login password. Three text fields are checked locally, then the
 * original and new passwords are sent with the member id through LoginTools, and httpCallback
 * turns the JSON reply into a toast. The host activity's bottom bar is hidden while this fragment
 * is resumed. When the view is destroyed, the bar is shown again and the soft keyboard is
 * dismissed. onCreateView runs initViews, initValues and initListeners in that order, and the
 * listener step relies on the fields set in initViews.
 */
package com.drabefen.dangjian.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.LoginTools;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.DjLinerEditText;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DangjianPasswdFragment extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {
	private TextView tvToolbar;
	private LinearLayout llRoot;
	private ImageButton ibToolbarBack;
	private DjLinerEditText detOrginPasswd, detNewPasswd, detNewPasswdAgain;
	private Button btSure;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.INVISIBLE);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_modify_passwd, null);
		initViews(v);
		initValues();
		initListeners();
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		((MainWebActivity)getActivity()).rlBootomBar.setVisibility(View.VISIBLE);
		InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getView().getApplicationWindowToken(), 0);
	}

	@Override
	protected void initViews(View view) {
		tvToolbar = (TextView) view.findViewById(R.id.my_tv_toolbar);
		llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
		ibToolbarBack = (ImageButton) view.findViewById(R.id.my_ib_toolbar_back);
		tvToolbar.setText("修改密码");
		detOrginPasswd = (DjLinerEditText) view.findViewById(R.id.det_orgin_passwd);
		detNewPasswd = (DjLinerEditText) view.findViewById(R.id.det_new_passwd);
		detNewPasswdAgain = (DjLinerEditText) view.findViewById(R.id.det_new_passwd_again);
		btSure = (Button) view.findViewById(R.id.bt_sure);
	}

	@Override
	protected void initValues() {

	}

	public void initListeners(){
		ibToolbarBack.setOnClickListener(this);
		llRoot.setOnTouchListener(this);
		btSure.setOnClickListener(this);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.my_ib_toolbar_back) {
			getActivity().onBackPressed();
		}else if(id == R.id.bt_sure){
			// A request is sent only when every local check passes; the repeat field is compared
			// but never sent.
			if (checkParm()){
				// The member id is read from the shared DjMeetingModule user info at click time,
				// not cached in the fragment.
				LoginTools.getInstance(getActivity()).djUpdatePassword(
						DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getMemberId(),
						detOrginPasswd.getText(), detNewPasswd.getText(), httpCallback);
			}
		}
	}

	/**
	 * Checks the fields top to bottom and stops at the first problem, so only one error shows at a
	 * time. For example, if both the original and new fields are empty, only the original field is
	 * marked. The two new entries must match exactly, so "abc" against "abc " gives the mismatch
	 * toast.
	 */
	private boolean checkParm() {
		if (TextUtils.isEmpty(detOrginPasswd.getText())) {
			detOrginPasswd.setError();
			return false;
		}

		if (TextUtils.isEmpty(detNewPasswd.getText())) {
			detNewPasswd.setError();
			return false;
		}

		if (TextUtils.isEmpty(detNewPasswdAgain.getText())) {
			detNewPasswdAgain.setError();
			return false;
		}

		if (!TextUtils.equals(detNewPasswd.getText(),detNewPasswdAgain.getText())){
			ToastUtils.longToast(R.string.dj_passwd_diff_error);
			return false;
		}

		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the root layout, so touches do not pass through
		// to views behind it.
		return true;
	}

	@Override
	protected View loadLayout(LayoutInflater inflater,
			@Nullable ViewGroup container) {
		// The layout is inflated in onCreateView, so this hook supplies no view.
		return null;
	}

	/**
	 * Handles the password-change reply; every toast and the back-stack pop are posted through
	 * runOnUiThread.
	 */
	private HttpCallback httpCallback = new HttpCallback() {

		@Override
		public void success(Call call,Response response) {
			// The user may have left this screen before the reply; then there is nothing to show.
			if (getActivity() == null) {
				return;
			}
			try {
				String result = response.body().string();


				Log.d("infelt","httpCallback "+result);
				JSONObject jsonObject = new JSONObject(result);
				// Success needs both status "200" and a true data flag. Status "200" with data
				// false or missing falls through to the generic failure toast, and a missing
				// status throws JSONException, which ends there too.
				if (jsonObject.getString("status").equals("200")) {
					if (jsonObject.optBoolean("data")) {
						// 修改密码成功
						getActivity().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										ToastUtils.longToast(R.string.dj_modify_passwd_success);
										// Leaves this screen; onDestroyView then restores the
										// bottom bar and hides the keyboard.
										getActivity().getSupportFragmentManager().popBackStack();
									}
								});
						return;
					}
				}else{
					// A non-200 reply shows the server's msg when there is one; an empty msg falls
					// through to the generic failure toast.
					String msg = jsonObject.optString("msg");
					if (!TextUtils.isEmpty(msg)){
						getActivity().runOnUiThread(
								new Runnable() {
									@Override
									public void run() {
										ToastUtils.longToast(msg);
									}
								});
						return;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached after IO or JSON errors and for every reply not handled above.
			getActivity().runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							ToastUtils.longToast(R.string.dj_modify_passwd_faild);
						}
					});
		}

		@Override
		public void fail(Call call,int errorCode) {
			if (getActivity() == null) {
				return;
			}
			getActivity().runOnUiThread(
					new Runnable() {
						@Override
						public void run() {
							ToastUtils.longToast(R.string.dj_modify_passwd_faild);
						}
					});
		}
	};

}
