/*
 * Wraps the back end's JSON-over-HTTP endpoints in one class. Each public dj* method checks its
 * inputs, stores the caller's HttpCallback in a shared field, builds a JSON or multipart body, and
 * posts it to DJ_URL plus a port constant plus a path constant. getDjRequest turns that URL and
 * body into an OkHttp Request, and startRequest enqueues it on a new client. callback then turns
 * the outcome into HttpCallback.success, or into fail with one of the HTTP_REQUEST_* codes.
 * httpCallback is read when the call is enqueued, so every method sets it before startRequest; the
 * login method also records the credentials in the DjMeetingModule singleton.
 */
package com.drabefen.dangjian.http.okhttp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.RegistMemberInfo;
import com.drabefen.dangjian.utils.DjMeetingModule;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Each path constant is joined after DJ_URL and a PORT_* constant by the request methods, so
     * login posts to DJ_URL + ":2223" + "/partyMember/login".
     */
    public static final String LOGIN_PARAM = "/partyMember/login";
    private static final String TAG = "HttpRequest";

    public static final String MENUINFO_PARAM = "/terminal/menuInfo";//获取菜单数据
    public static final String VERSION_INFO = "/terminal/versionInfo";
    public static final String NOTICE_ROOM_PARAM = "/room/getNoticeListById";//获取房间首页信息
    public static final String FILE_PARAM = "/file/listNormalFile";//文件列表
    public static final String QUERY_SIGN_INFO = "/memberScore/querySignInInfo";//查询学分状态
    public static final String SIGN_IN = "/memberScore/signIn";    //签到
    public static final String QUERY_SCORE = "/memberScore/queryCurMemberScoreAndRank";    //查询学分积分
    public static final String GETFSID = "/user/getFsIdBYAccount";  //根据用户名获取到登录云视讯的唯一id
    public static final String QUERY_ALL_ORGNIZATION = "/org/queryAllOrg";//获取所有组织机构
    public static final String DJ_SENDAUTHCODE = "/partyMember/sendAuthCode";  //发送验证码
    public static final String DJ_CHECKMOBILEANDAUTHCODE = "/partyMember/checkMobileAndAuthCode";  //效验验证码
    public static final String DJ_CHECKCARDNUM = "/partyMember/checkCardNum";  //效验身份证号
    public static final String DJ_MODIFYPASSWORD = "/partyMember/modifyPassword";  //修改密码
    public static final String DJ_UPLOADHEADPORTRAIT = "/partyMember/uploadHeadPortrait";//上传头像
    public static final String DJ_REGISTER = "/partyMember/register";//注册接口
    public static final String DJ_UPDATEPARTYMEMBER = "/partyMember/updatePartyMember";  //修改党员信息
    public static final String DJ_ADDSCOREBYIDANDTYPEANDSTYLE = "/roomScore/watchVideo";//播放视频加分
    public static final String DJ_ADDSCOREBYENTERMEETING = "/roomScore/attendMeeting";//进入会议
    public static final String DJ_UPDATEPASSWORD = "/partyMember/updatePassword";  //修改密码（登陆后修改密码）
    public static final String DJ_CHECKUSERNAMEEXIST = "/partyMember/checkUserNameExist";  //注册时查询是否用户名已有
    /**
     * Not final, so it can be reassigned at run time, and later requests pick up the new value
     * because every URL is concatenated per call. It needs no trailing slash, since the port
     * constants start with ':' and the paths with '/'.
     */
    public static String DJ_URL = "https://partybuilding.example";   //域名
    /**
     * Account, member, score and organization paths use PORT_LOGIN; notices and score-adding use
     * PORT_ROOM; the file list and version info use PORT_FILE.
     */
    public static final String PORT_LOGIN = ":2223";      //加端口号
    public static final String PORT_ROOM = ":2224";      //加端口号
    public static final String PORT_FILE = ":2226";      //加端口号
    /**
     * Only 200, 400 and 502 are matched in callback; any other status, such as 403, reaches the
     * caller as HTTP_REQUEST_FAIL_UKNOW.
     */
    public static final int HTTP_REQUEST_SUCCESS_200 = 200;
    public static final int HTTP_REQUEST_FAIL_403 = 403;
    public static final int HTTP_REQUEST_FAIL_400 = 400;
    public static final int HTTP_REQUEST_FAIL_502 = 502;
    /**
     * 2000 and 2001 lie outside the HTTP status range, so a caller can tell local outcomes from
     * server statuses: UKNOW for an unmatched status, NET for a transport failure reported through
     * onFailure.
     */
    public static final int HTTP_REQUEST_FAIL_UKNOW = 2000;
    public static final int HTTP_REQUEST_FAIL_NET = 2001;
    public static final String DJ_CHECKMOBILEEXIST = "/partyMember/checkMobileExist";  //查询手机号是否已经注册
    public static final String DJ_CHECKCARDNUMEXIST = "/partyMember/checkCardNumExist";  //查询身份证号是否已经注册

    /**
     * Replaced on every getDjRequest call, so it only ever holds the builder of the most recently
     * built request.
     */
    private Request.Builder myBuilder;
    /**
     * Shared slot that each request method fills just before startRequest. startRequest reads it
     * once and binds it into the OkHttp callback, so overwriting it later does not redirect
     * requests already in flight.
     */
    private HttpCallback httpCallback;

    public HttpRequest(Activity mActivity) {
        if (mActivity == null) {
            return;
        }

    }

    /**
     * @param action Okhttp请求的完整Url
     * @param parm   Okhttp请求的表单参数
     * @param body   Okhttp请求的请求体
     * @return 返回请求对象
     */
    private Request getDjRequest(String action, FormBody parm, RequestBody body) {
        // A null Request makes startRequest send nothing, and the caller's callback then never
        // fires.
        if (TextUtils.isEmpty(action)) {
            return null;
        }
        myBuilder = new Request.Builder();
        myBuilder.url(action);
        // If both a form and a body were given, the second post call replaces the first, so the
        // body wins; every caller here passes a null form. With neither, the builder keeps its
        // default GET method.
        if (parm != null) {
            myBuilder.post(parm);
        }
        if (body != null) {
            myBuilder.post(body);
        }
        return myBuilder.build();
    }

    /**
     * Dropping a null request silently means no success or fail callback for it.
     */
    private void startRequest(Request request) {
        if (request == null) {
            return;
        }
        // A new OkHttpClient is built for each request, with a 30-second connect timeout; the read
        // and write timeouts keep OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        // enqueue returns at once and the result arrives on OkHttp's background thread, so
        // HttpCallback implementations must switch to the main thread before touching views.
        OkHttpClient mOkHttpClient = builder.build();
        //执行请求
        mOkHttpClient.newCall(request).enqueue(callback(httpCallback));
    }

    /**
     * 这是请求的回调，带着发起这次请求时的调用者回调
     */
    private Callback callback(final HttpCallback httpCallback) {
        // The returned Callback closes over the httpCallback parameter, not the field, which is
        // what ties each response to the callback that was current when it was enqueued.
        return new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            //发送成功失败的回调函数
            int code = response.code();
            // The status is mapped to one caller outcome. For example, 200 calls success with the
            // live response, 502 calls fail(call, 502), and 404 falls to default and calls
            // fail(call, 2000).
            switch (code) {
                case HttpRequest.HTTP_REQUEST_SUCCESS_200:
                    // With a null callback the response is ignored, but its body is still closed
                    // below.
                    if (httpCallback != null) {
                        httpCallback.success(call, response);
                    }
                    break;
                case HttpRequest.HTTP_REQUEST_FAIL_400:
                    if (httpCallback != null) {
                        httpCallback.fail(call, HttpRequest.HTTP_REQUEST_FAIL_400);
                    }
                    break;
                case HttpRequest.HTTP_REQUEST_FAIL_502:
                    if (httpCallback != null) {
                        httpCallback.fail(call, HttpRequest.HTTP_REQUEST_FAIL_502);
                    }
                    break;
                default:
                    if (httpCallback != null) {
                        //未知错误，也就是200，400，502以外的
                        httpCallback.fail(call, HttpRequest.HTTP_REQUEST_FAIL_UKNOW);
                    }
                    break;
            }
            // The body is closed right after the callback returns, so success must read
            // response.body() synchronously; a read started later, for example on another thread,
            // finds the stream closed.
            response.body().close();
            // Cancel is called only after the response has been handled and its body closed.
            call.cancel();
        }

        // Runs when no HTTP response was obtained, for example on a connection error, a connect
        // timeout past 30 seconds, or an unreadable upload file. It always maps to
        // HTTP_REQUEST_FAIL_NET and carries no status.
        @Override
        public void onFailure(Call call, IOException e) {
            //发送请求失败的回调函数
            e.printStackTrace();
            if (httpCallback != null) {
                //回复接口让上层处理异常
                httpCallback.fail(call, HttpRequest.HTTP_REQUEST_FAIL_NET);
            }
            call.cancel();
        }
        };
    }

    /**
     * 登录
     *
     * @param name         电教的用户名
     * @param passwd       电教的密码
     * @param httpCallback 调用者的回调监听。
     * @throws JSONException
     */
    public void djRequestLogin(String name,
                                 String passwd,
                                 HttpCallback httpCallback) throws JSONException {
        // Empty name or password ends the call before anything is stored or sent, and no callback
        // fires.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(passwd)) {
            Log.e("infelt", "djRequestLogin parm is null !");
            return;
        }
        // The untrimmed credentials are saved in the singleton before the request is sent and
        // whatever its outcome, while the body below carries trimmed copies.
        DjMeetingModule djMeetingModule = DjMeetingModule.getDjMeetingModule();
        djMeetingModule.setUserName(name);
        djMeetingModule.setPassWd(passwd);
        RequestBody body = null;
        this.httpCallback = httpCallback;
        JSONObject obj = new JSONObject();
        obj.put("account", name.trim());
        obj.put("password", passwd.trim());
        // origin is sent here as the number 2; the menu request sends the string "APP" under the
        // same key.
        obj.put("origin", 2);
        Log.d("infelt", "djRequestLogin  " + name.trim());
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + LOGIN_PARAM, null, body));
    }

    /**
     * 请求公告
     *
     * @param userId   用户id
     * @param callback 回调
     */
    public void djRequestGetNotice(int userId, HttpCallback callback) throws JSONException {
        // Ids of zero or below are rejected with only a log line; the callback field keeps its
        // previous value.
        if (userId <= 0) {
            Log.e("infelt", "djRequestGetNotice parm is null !");
            return;
        }
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        obj.put("userId", userId);
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_ROOM + NOTICE_ROOM_PARAM, null, body));
    }

    /**
     * 获取首页菜单
     *
     * @param callback 回调
     */
    public void djRequestGetMenuInfo(HttpCallback callback) throws JSONException {
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        // The menu request carries no user data, only the fixed origin value.
        obj.put("origin", "APP");
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + MENUINFO_PARAM, null, body));
    }

    /**
     * 请求文件列表
     *
     * @param callback
     * @param fileName
     * @param currentPage
     * @param pageSize
     * @throws JSONException
     */
    public void djRequestGetFileList(HttpCallback callback, String fileName, int currentPage, int pageSize) throws JSONException {
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        // Optional fields are left out when unusable: a null fileName, a negative currentPage (0
        // is kept) and a pageSize of 0 or below. For example, (null, 0, 0) sends only currentPage
        // 0 and resType "3".
        if (fileName != null) obj.put("fileName", fileName);
        if (currentPage >= 0) obj.put("currentPage", currentPage);
        if (pageSize > 0) obj.put("pageSize", pageSize);
        obj.put("resType", "3");
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_FILE + FILE_PARAM, null, body));
    }

    /**
     * 获取用户id
     *
     * @param callback
     * @param account  用户名
     * @throws JSONException
     */
    public void djRequestFsUserId(HttpCallback callback, String account) throws JSONException {
        // An empty account returns before httpCallback is touched, so the callback is not called
        // for this request.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        obj.put("account", account);
        Log.d("infelt", "djRequestFsUserId  " + obj.toString());
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + GETFSID, null, body));
    }

    /**
     * 获取积分信息
     *
     * @param callback
     * @param memeberId 用户ID
     * @throws JSONException
     */
    public void djRequestSignInfo(HttpCallback callback, String memeberId) throws JSONException {
        if (TextUtils.isEmpty(memeberId)) {
            return;
        }
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        obj.put("memberId", memeberId);//用户id
        // ruleType is fixed to "MEM_SIGN"; only the member id varies between calls.
        obj.put("ruleType", "MEM_SIGN");
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + QUERY_SIGN_INFO, null, body));
    }

    /**
     * 签到加分
     *
     * @param callback
     * @param memeberId 登录的用户id
     * @throws JSONException
     */
    public void djRequestSignIn(HttpCallback callback, String memeberId, String date) throws JSONException {
        if (TextUtils.isEmpty(memeberId)) {
            return;
        }
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        obj.put("memberId", memeberId);//用户id
        // date is passed through unchecked; with Android's org.json, putting a null value removes
        // the key, so a null date sends the body without curTime.
        obj.put("curTime", date);  //当前时间
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + SIGN_IN, null, body));
    }

    /**
     * 查询用户的学分情况接口 "QUERY_SCORE"
     *
     * @param callback
     * @param memeberId 登录的用户id
     * @throws JSONException
     */
    public void djQueryScore(HttpCallback callback, String memeberId) throws JSONException {
        if (TextUtils.isEmpty(memeberId)) {
            return;
        }
        this.httpCallback = callback;
        RequestBody body = null;
        JSONObject obj = new JSONObject();
        obj.put("memberId", memeberId);//用户id
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + QUERY_SCORE, null, body));
    }

    /**
     * 获取最新版本信息
     *
     * @param versionId    更新的版本号
     * @param productId    产品ID
     * @param origin       发送请求的终端源
     * @param httpCallback 调用者的回调监听。
     * @throws JSONException
     */
    public void djGetVersionInfo(int versionId, String productId, String origin,
                                 HttpCallback httpCallback) throws JSONException {

        // Only productId is required; a null origin is dropped from the body by JSONObject.put,
        // and versionId is sent as given, even 0.
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        this.httpCallback = httpCallback;

        RequestBody body = null;
        JSONObject obj = new JSONObject();
        obj.put("origin", origin);//发送请求的终端源
        obj.put("productId", productId);// 产品ID
        obj.put("versionId", versionId);
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        // Version info goes to the file port, not the login port used by most account calls.
        startRequest(getDjRequest(DJ_URL + PORT_FILE + VERSION_INFO, null, body));

    }

    /**
     * 注册用户
     *
     * @param registMemberInfo
     * @param isLoginRegist    为false时请求中去掉验证码
     * @throws JSONException
     */
    public void djRegister(RegistMemberInfo registMemberInfo, HttpCallback httpCallback, boolean isLoginRegist) throws JSONException {
        // Both the bean's own checkRegisterParamLegal and a non-null callback are required;
        // otherwise only a debug log is written and no callback fires.
        if (registMemberInfo.checkRegisterParamLegal() && httpCallback != null) {
            this.httpCallback = httpCallback;
            Gson gson = new Gson();
            String jsonStr = gson.toJson(registMemberInfo);
            JsonElement je;
            String jsonTem;
            // When isLoginRegist is false, the bean is turned into a Gson tree and its "authCode"
            // member is removed, so the server gets every other serialized field without the
            // verification code. When it is true, the full serialized string is sent unchanged.
            if (!isLoginRegist) {
                je = gson.toJsonTree(registMemberInfo);
                JsonObject jo = je.getAsJsonObject();
                jo.remove("authCode");
                jsonTem = jo.toString();
            } else {
                jsonTem = jsonStr;
            }
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonTem);


            startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_REGISTER, null, body));
        } else {
            Log.d("infelt", "djRegister param error !");
        }
    }


    /**
     * 查询所有组织机构
     *
     * @param callback
     * @throws JSONException
     */
    public void djQueryAllOrgzination(HttpCallback callback) throws JSONException {
        Log.d("infelt", "djQueryAllOrgzination  ");
        // A null callback aborts; otherwise the body is the empty JSON object "{}".
        if (callback == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        this.httpCallback = callback;
        RequestBody body;
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + QUERY_ALL_ORGNIZATION, null, body));
    }

    /**
     @param phoneNumber  手机号码
     @param isModifyPassword   是否是修改密码的验证码，0：不是，1：是
     @param callback
     @throws JSONException
     */
    public void djSendAuthCode(String phoneNumber,int isModifyPassword, HttpCallback callback) throws JSONException {
        Log.d("infelt", "djQueryAllOrgzination  djSendAuthCode:"+phoneNumber);
        if (callback == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("memberMobile",phoneNumber);//手机号码
        // The 0/1 flag is forwarded as an int without range checking.
        obj.put("isModifyPassword",isModifyPassword);//是否是修改密码的验证码，0：不是，1：是
        this.httpCallback = callback;
        RequestBody body;
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_SENDAUTHCODE, null, body));
    }

    /**
     @param authCode 验证码
     @param phoneNumber  手机号码
     @param callback
     @throws JSONException
     */
    public void djCheckMobileAndAuthCode(String authCode, String phoneNumber, HttpCallback callback) throws JSONException {
        Log.d("infelt", "djQueryAllOrgzination  djSendAuthCode:"+phoneNumber);
        // Only the callback is checked; empty phone numbers or codes are still posted.
        if (callback == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("memberMobile",phoneNumber);//手机号码
        obj.put("authCode",authCode);//验证码
        this.httpCallback = callback;
        RequestBody body;
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_CHECKMOBILEANDAUTHCODE, null, body));
    }

    /**
     @param CardNo 身份证号
     @param phoneNumber  手机号码
     @param callback
     @throws JSONException
     */
    public void djCheckCardNum(String CardNo, String phoneNumber, HttpCallback callback) throws JSONException {
        Log.d("infelt", "djCheckCardNum  :"+phoneNumber);
        // The card number and phone number are sent as given; only a null callback stops the
        // request.
        if (callback == null) {
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("memberMobile",phoneNumber);//手机号码
        obj.put("cardNum",CardNo);//身份证
        this.httpCallback = callback;
        RequestBody body;
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_CHECKCARDNUM, null, body));
    }

    /**
     @param phoneNumber  手机号码
     @param CardNo 身份证号
     @param password 用户密码
     @param haveCardNum 是否有身份证号
     @param callback
     @throws JSONException
     */
    public void djModifyPassword(String phoneNumber,String CardNo,String password,boolean haveCardNum, HttpCallback callback) throws JSONException {
        Log.d("infelt", "djModifyPassword  :"+phoneNumber);
        // Phone number, password and callback are required. A null CardNo is dropped from the
        // body, and haveCardNum is always sent as a boolean.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(password) || callback == null) {
            Log.e("infelt", "djModifyPassword error !");
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("memberMobile",phoneNumber);//手机号码
        obj.put("cardNum",CardNo);//身份证
        obj.put("password",password);//用户密码
        obj.put("haveCardNum",haveCardNum);
        this.httpCallback = callback;
        RequestBody body;
        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_MODIFYPASSWORD, null, body));
    }

    /**
     * 上传头像
     * @param filePath 头像文件
     * @param callback 回调
     */
    public void djUploadHeadPortrait(String filePath, HttpCallback callback) throws JSONException {
        // Existence of the file is not checked here; OkHttp opens it while writing the request, so
        // a missing file ends in onFailure and reaches the caller as HTTP_REQUEST_FAIL_NET.
        if (TextUtils.isEmpty(filePath) || callback == null) {
            return;
        }
        //创建一个file对象，注意：path是图片路径
        File file = new File(filePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), requestBody)
                .build();

        this.httpCallback = callback;
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_UPLOADHEADPORTRAIT, null, multipartBody));
    }

    /**
     * 修改用户信息
     * @param info 修改的用户信息
     * @param callback 回调
     */
    public void djModifyUserInfo(DjUserInfoBean info, HttpCallback callback) throws JSONException {
        // Null info or callback returns without sending or calling back.
        if (info == null || callback == null) {
            return;
        }

        String jsonStr;
        this.httpCallback = callback;
        // When isDangy is true, Gson serializes the whole bean. Otherwise exactly 14 named fields
        // are copied by hand, and any getter returning null drops its key from the body.
        if (info.isDangy()) {
            Gson gson = new Gson();
            jsonStr = gson.toJson(info);
        } else {
            JSONObject obj = new JSONObject();
            obj.put("memberId", info.getMemberId());//党员ID
            obj.put("userType", info.getUserType());//角色类型
            obj.put("userName", info.getUserName());//用户名
            obj.put("password", info.getPassword());//登陆密码
            obj.put("memberMobile", info.getMemberMobile());//手机号
            obj.put("memberName", info.getMemberName());//姓名
            obj.put("memberSex", info.getMemberSex());//性别
            obj.put("birthday", info.getBirthday());//生日
            obj.put("nation", info.getNation());//民族
            obj.put("cardNum", info.getCardNum());//身份证号码
            obj.put("originPlace", info.getOriginPlace());//籍贯
            obj.put("headPortrait", info.getHeadPortrait());//头像
            obj.put("attendanceId", info.getAttendanceId());//党组织编号
            obj.put("roleId", info.getRoleId());//角色编号
            jsonStr = obj.toString();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_UPDATEPARTYMEMBER, null, body));
    }

    /**
     * 通过用户id和房间主题类型来加分
     * @param memberId 用户id
     * @param roomThemeType 房间主题类型
     * @param callback 回调
     * @param type     true为加视频学分，否则为进入会议加分
     */
    public void djAddScoreByIdAndTypeAndStyle(String memberId, String roomThemeType, HttpCallback callback, boolean type) throws JSONException {
        // memberId, roomThemeType and callback are all required; either endpoint gets the same
        // two-field body.
        if (TextUtils.isEmpty(memberId) || callback == null || TextUtils.isEmpty(roomThemeType)) {
            return;
        }
        JSONObject obj = new JSONObject();
        obj.put("memberId",memberId);//  Id
        obj.put("roomThemeType",roomThemeType);//课室主题
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        this.httpCallback = callback;
        // type picks the path: true posts to the watch-video path, false to the attend-meeting
        // path, both on PORT_ROOM.
        String path = DJ_ADDSCOREBYENTERMEETING;
        if (type) {
            path = DJ_ADDSCOREBYIDANDTYPEANDSTYLE;
        }
        startRequest(getDjRequest(DJ_URL + PORT_ROOM + path, null, body));
    }

    /**
     * Changes the password of a signed-in member; all four arguments must be present, and the new
     * password is sent under the key "password" next to "originPwd".
     */
    public void djUpdatePassword(String memberId,String originPwd, String newPwd,HttpCallback callback) throws JSONException {
        if (TextUtils.isEmpty(memberId) || callback == null || TextUtils.isEmpty(originPwd) || TextUtils.isEmpty(newPwd)) {
            return;
        }

        JSONObject obj = new JSONObject();
        obj.put("memberId",memberId);//  用户ID
        obj.put("originPwd",originPwd);//原密码
        obj.put("password",newPwd);//新密码

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        this.httpCallback = callback;
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_UPDATEPASSWORD, null, body));
    }

    /**
     * Asks whether a user name is already taken; an empty name or a null callback returns without
     * a request.
     */
    public void djCheckUserNameExist (String username , HttpCallback callback) throws JSONException {
        if (TextUtils.isEmpty(username) || callback == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        obj.put("userName",username);//  用户名

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        this.httpCallback = callback;
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_CHECKUSERNAMEEXIST, null, body));
    }


    /**
     * Same pattern as the user-name check, but with the mobile number sent as "memberMobile".
     */
    public void djCheckmobileexist(String mobile , HttpCallback callback) throws JSONException {
        if (TextUtils.isEmpty(mobile) || callback == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        obj.put("memberMobile",mobile);//  手机号

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        this.httpCallback = callback;
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_CHECKMOBILEEXIST, null, body));
    }

    /**
     * Same pattern again, sending the card number as "cardNum" to the card-number existence path.
     */
    public void djCheckCardNumExist(String cardNum , HttpCallback callback) throws JSONException {
        if (TextUtils.isEmpty(cardNum) || callback == null) {
            return;
        }

        JSONObject obj = new JSONObject();
        obj.put("cardNum",cardNum);//  身份证号

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), obj.toString());

        this.httpCallback = callback;
        startRequest(getDjRequest(DJ_URL + PORT_LOGIN + DJ_CHECKCARDNUMEXIST, null, body));
    }
}
