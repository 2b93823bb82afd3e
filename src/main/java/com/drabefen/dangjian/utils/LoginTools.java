/*
 * Routes the app's HTTP requests for login, registration, account checks, password changes,
 * profile updates, sign-in state and score reporting through one shared instance bound to an
 * Activity. Most methods only forward to HttpRequest with a callback passed in by the caller, and
 * they print and swallow any JSONException. Login is a two-step chain: requestLogin keeps the
 * password, the login callback stores the user record in DjMeetingModule and the raw JSON in
 * loginRetData, and then it requests the fsUserId. The second callback adds that id to the stored
 * JSON, writes it to the login cache file and opens MainWebActivity. If any step fails, a toast is
 * shown, and a user on WelcomeActivity is sent to MainLoginActivity.
 */
package com.drabefen.dangjian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.activity.WelcomeActivity;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.RegistMemberInfo;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.http.okhttp.HttpRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTools {
	private static final String TAG = "LoginTools";
	/**
	 * This must be an Activity, because the constructor and every callback cast it to Activity for
	 * runOnUiThread and finish.
	 */
	private Context context;

	/**
	 * The shared instance keeps the Context from the first getInstance call, and later calls with
	 * a different Context still return that first instance.
	 */
	private static volatile LoginTools loginTools;

	private HttpRequest httpRequest;

	/**
	 * Holds the password exactly as passed to requestLogin, before trimming; the login callback
	 * copies it into the user bean stored in DjMeetingModule.
	 */
	private String password;

	/**
	 * Raw JSON text of the login response's data field; the login callback sets it and
	 * getFsUserIdCallback reads it, so the fsUserId request must only follow a successful login
	 * response.
	 */
	private String loginRetData;

	/**
	 * Both the synchronized method and the inner double check guard creation, so getInstance
	 * builds at most one instance.
	 */
	public static  synchronized LoginTools getInstance(Context context) {
		if (loginTools == null) {
			synchronized (LoginTools.class) {
				if (loginTools == null) {
					loginTools = new LoginTools(context);
				}
			}
		}
		return loginTools;
	}

	public LoginTools(Context context) {
		this.context = context;
		// A Context that is not an Activity fails here with a ClassCastException.
		httpRequest = new HttpRequest((Activity) context);
	}

    //登陆
	public void requestLogin(String userName, String psd) {
		// The untrimmed password is kept for the user bean while the trimmed values are sent; the
		// answer arrives in httpCallback.
		password = psd;
		try {
			userName = userName.trim();
			psd = psd.trim();
			httpRequest.djRequestLogin(userName, psd, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//签到
	public void djRequestSignInfo(String memberId) {
		Log.d("infelt", "djRequestSignInfo " + memberId);
		try {
			// The answer goes to requestSignInfoCallback, which updates DjMeetingModule instead of
			// calling back to the caller.
			httpRequest.djRequestSignInfo(requestSignInfoCallback, memberId);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

    //获取所有组织
	public void requestAllOrg(HttpCallback httpCallback) {
		try {
			// Clears the organization list held in DjMeetingModule before the new query is sent.
			DjMeetingModule.getDjMeetingModule().clearDjOrgInfoList();
			httpRequest.djQueryAllOrgzination(httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //注册
	public void djRegister(RegistMemberInfo memberInfo, HttpCallback httpCallback,boolean isNew) {
		try {
			Log.d("infelt", "djRegister");
			httpRequest.djRegister(memberInfo, httpCallback,isNew);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //发验证码
	public void djSendAuthCode(String phone, int useType, HttpCallback httpCallback) {
		Log.d("infelt", "djRequestSignInfo " + phone);
		try {
			httpRequest.djSendAuthCode(phone, useType, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //检测手机号是否存在
	public void djCheckmobileexist(String phone, HttpCallback httpCallback) {
		Log.d("infelt", "djCheckmobileexist " + phone);
		try {
			httpRequest.djCheckmobileexist(phone, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //检测用户名是否存在
	public void djCheckUserNameExist(String newUsername, HttpCallback httpCallback) {
		Log.d("infelt", "djCheckUserNameExist " + newUsername);
		try {
			httpRequest.djCheckUserNameExist(newUsername, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //检测证件号是否存在
	public void djCheckCardNumExist(String newCardnum, HttpCallback httpCallback) {
		Log.d("infelt", "djCheckUserNameExist " + newCardnum);
		try {
			httpRequest.djCheckCardNumExist(newCardnum, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //检测验证码是否正确
	public void djCheckMobileAndAuthCode(String authCode, String phone, HttpCallback httpCallback) {
		Log.d("infelt", "djRequestSignInfo " + phone);
		try {
			httpRequest.djCheckMobileAndAuthCode(authCode, phone, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //找回密码，根据证件号查找用户
	public void djCheckCardNum(String cardNum, String phone, HttpCallback httpCallback) {
		Log.d("infelt", "djCheckCardNum " + phone);
		try {
			httpRequest.djCheckCardNum(cardNum, phone, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //修改密码
	public void djModifyPassword(String phone, String cardNum, String password, boolean haveCardNum, HttpCallback httpCallback) {
		Log.d("infelt", "djModifyPassword " + phone);
		try {
			httpRequest.djModifyPassword(phone, cardNum, password, haveCardNum, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


    //上传图片
	public void djUploadHeadPortrait(String filePath, HttpCallback httpCallback) {
		Log.d("infelt", "djUploadHeadPortrait " + filePath);
		try {
			httpRequest.djUploadHeadPortrait(filePath, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//更新用户信息
	public void djModifyUserInfo(DjUserInfoBean param, HttpCallback httpCallback) {
		Log.d("infelt", "djModifyUserInfo");
		try {
			httpRequest.djModifyUserInfo(param, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	//观看视频，添加积分
	public void djAddScoreByWatchVideo(String memberId, String roomThemeType) {
		try {
			// The last flag is true for watching a video and false for entering a meeting (the
			// call below). Both share one result callback.
			httpRequest.djAddScoreByIdAndTypeAndStyle(memberId, roomThemeType, djAddScoreByIdAndTypeAndStyleCallback,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //进入会议，添加积分
	public void djAddScoreByIdAndTypeAndStyle(String memberId, String roomThemeType) {
		try {
			httpRequest.djAddScoreByIdAndTypeAndStyle(memberId, roomThemeType, djAddScoreByIdAndTypeAndStyleCallback,false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

    //修改密码
	public void djUpdatePassword(String memberId, String originPwd, String newPwd, HttpCallback httpCallback) {
		try {
			httpRequest.djUpdatePassword(memberId, originPwd, newPwd, httpCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles the login response. Status "200" starts the fsUserId step, and any other status
	 * shows the server's msg or a default text. Read or parse errors fall through to the generic
	 * login-error toast below.
	 */
	private HttpCallback httpCallback = new HttpCallback() {

		@Override
		public void success(Call call, Response response) {
			try {
				// The response body can be read only once, so it is kept in ret for both logging
				// and parsing.
				String ret = response.body().string();

				Log.d(TAG, "httpCallback success " + ret);
				JSONObject statusParam = new JSONObject(ret);
				// getString throws JSONException when status is absent, which lands in the catch
				// and leads to the generic error toast.
				String status = statusParam.getString("status");

				if (status == null) {
					return;
				}
                if (status.equals("200")) {
                    // The data object is kept as text so the fsUserId step can add a field to it
                    // and write it to the cache file.
                    loginRetData = statusParam.get("data").toString();

                    Log.e(TAG, "loginRetData = " + loginRetData);
                    Gson gson = new Gson();

                    DjUserInfoBean djUserInfoBean = gson.fromJson(loginRetData, DjUserInfoBean.class);

                    DjMeetingModule.getDjMeetingModule().setUserName(djUserInfoBean.getUserName());
                    djUserInfoBean.setPassword(password);
                    DjMeetingModule.getDjMeetingModule().setDjUserInfoBean(djUserInfoBean);

                    // Chains the second request; the UI does not change until getFsUserIdCallback
                    // answers.
                    httpRequest.djRequestFsUserId(getFsUserIdCallback, djUserInfoBean.getUserName());
                    return;
                } else {
                    // The toast and any screen change are posted to the bound Activity's UI
                    // thread, and a blank msg falls back to the default error text.
                    String msg = statusParam.optString("msg");
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(msg)) {
                                ToastUtils.longToast(context, msg);
                            } else {
                                ToastUtils.longToast(context, R.string.dj_uname_passed_error);
                            }

                            // A failure moves to the login screen only from the welcome screen;
                            // anywhere else the toast alone is shown.
                            if (context instanceof WelcomeActivity) {
                                Intent intent = new Intent(context, MainLoginActivity.class);
                                context.startActivity(intent);
                                ((Activity)context).finish();
                            }
                        }
                    });

                    return;
                }
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reached only after an IOException or JSONException above, since both status
                    // branches return.
                    ToastUtils.longToast(context, R.string.dj_loginerror);

                    if (context instanceof WelcomeActivity) {
                        Intent intent = new Intent(context, MainLoginActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }
                }
            });
		}

		@Override
		public void fail(Call call, int errorCode) {
			// A request failure gets the same toast and welcome-screen redirect as a parse error.
			Log.e(TAG, "httpCallback fail errorCode = " + errorCode);
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.longToast(context, R.string.dj_loginerror);

                    if (context instanceof WelcomeActivity) {
                        Intent intent = new Intent(context, MainLoginActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }
                }
            });
		}
	};

	//获取fsUserId返回参数
	private HttpCallback getFsUserIdCallback = new HttpCallback() {

		@Override
		public void success(Call call, Response response) {
			// This is the second login step. On status "200" the fsUserId from data is merged into
			// the saved login JSON and into the user bean, the JSON overwrites the login cache
			// file, and MainWebActivity replaces the current screen. Any other status or a parse
			// error shows the login-error toast.
			try {
				String ret = response.body().string();
				JSONObject statusParam = new JSONObject(ret);
				String status = statusParam.getString("status");
				Log.e(TAG , "getFsUserIdCallback " + ret);
				if (status.equals("200")) {
					JSONObject fsUserIdParam = (JSONObject)statusParam.get("data");

					JSONObject loginParam = new JSONObject(loginRetData);
					// fsUserId is read as a string and parsed to an int for the bean, e.g. "1024"
					// becomes 1024, while the cached JSON keeps the string.
					loginParam.put("fsUserId", fsUserIdParam.getString("fsUserId"));

					DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().setFsUserId(Integer.parseInt(fsUserIdParam.getString("fsUserId")));

					// With isAppend false the file is deleted and rewritten, so the cache holds
					// only the latest login.
					FileUtils.saveTextValue(FileUtils.getDjLoginCacheFile(context), loginParam.toString(), false);

					// Finishing the current Activity after starting the next one removes the
					// welcome or login screen it was called from.
					Intent intent = new Intent(context, MainWebActivity.class);
					context.startActivity(intent);
					((Activity)context).finish();
                    return;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.longToast(context, R.string.dj_loginerror);

                    if (context instanceof WelcomeActivity) {
                        Intent intent = new Intent(context, MainLoginActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }
                }
            });
		}

		@Override
		public void fail(Call call, int errorCode) {
            ((Activity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.longToast(context, R.string.dj_loginerror);

                    if (context instanceof WelcomeActivity) {
                        Intent intent = new Intent(context, MainLoginActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).finish();
                    }
                }
            });
		}
	};

	//签到返回参数
	private HttpCallback requestSignInfoCallback = new HttpCallback() {

		@Override
		public void success(Call call, Response response) {
			try {
				// Stores the server's boolean sign-in state on status "200"; other statuses and
				// parse errors leave the flag unchanged, while a request failure sets it to false.
				String ret = response.body().string();

				Log.d("infelt", "requestSignInfoCallback "+ ret);
				JSONObject statusParam = new JSONObject(ret);
				String status = statusParam.getString("status");
				if (status.equals("200")) {
					boolean data = statusParam.getBoolean("data");
					DjMeetingModule.getDjMeetingModule().setSignIn(data);
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(Call call, int errorCode) {
			DjMeetingModule.getDjMeetingModule().setSignIn(false);
		}
	};

	//添加积分返回参数
	private HttpCallback djAddScoreByIdAndTypeAndStyleCallback = new HttpCallback() {

		@Override
		public void success(Call call, Response response) {
			try {
				String ret = response.body().string();

				Log.d("infelt", "djAddScoreByIdAndTypeAndStyleCallback "+ ret);
				JSONObject statusParam = new JSONObject(ret);
				String status = statusParam.getString("status");
				if (status.equals("200")) {
					boolean scoreAdded = statusParam.getBoolean("data");
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void fail(Call call, int errorCode) {
			// A failed score request also clears the sign-in flag in DjMeetingModule, as the
			// sign-in callback does on failure.
			Log.e(TAG , "fail,errorCode = " + errorCode);
			DjMeetingModule.getDjMeetingModule().setSignIn(false);
		}
	};

}
