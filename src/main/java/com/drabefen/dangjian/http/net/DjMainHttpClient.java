/*
 * Builds one shared Retrofit-backed network client and exposes one method per server call. Each
 * method turns its arguments into a request body (a hand-built JSON object, a Gson serialization
 * of a bean, or a multipart file part) and hands it to the IDjMainNet proxy. It returns an
 * Observable of DjResult that runs the request on the RxJava IO scheduler and delivers results on
 * the Android main thread, a shape DJHttpResultSubscriber can observe. Nothing is sent until the
 * Observable is subscribed. Calls that name a URL constant pass it to the proxy together with the
 * body.
 */
package com.drabefen.dangjian.http.net;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.drabefen.dangjian.bean.DjAllOrgList;
import com.drabefen.dangjian.bean.DjFriendPublishBean;
import com.drabefen.dangjian.bean.DjFriendReadRquestBean;
import com.drabefen.dangjian.bean.DjFriendRecieveMsgBean;
import com.drabefen.dangjian.bean.DjFrientMsgNumBean;
import com.drabefen.dangjian.bean.DjFsUserInfo;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjMonitorInfos;
import com.drabefen.dangjian.bean.DjOrgInfos;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.bean.RegistMemberInfo;
import com.drabefen.dangjian.view.Friend.beans.DjUpFileRetbean;
import com.drabefen.dangjian.view.Friend.beans.FriendCircleBean;
import com.drabefen.dangjian.view.Friend.beans.FriendInteractBean;
import com.drabefen.dangjian.view.Friend.beans.RequestCommenBean;
import com.drabefen.dangjian.view.Friend.beans.RequestThumbUpBean;
import com.drabefen.manager.util.LogUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DjMainHttpClient {

    private static DjMainHttpClient djMainHttpClient;
    /**
     * Retrofit proxy built once in the constructor and used by every request method below.
     */
    private IDjMainNet idjnet;

    /**
     * The four service roots share a host and differ only in port (file 2226, login 2223, score
     * 2224, friend 2225). RQUEST_FRIEND_URL is also the Retrofit base URL, while the others are
     * handed to the proxy per call.
     */
    public static final String RQUEST_FILE_URL = "https://api.example:2226/";//在线地址
    public static final String RQUEST_LOGIN_URL = "https://api.example:2223/";//在线地址
    public static final String RQUEST_SCORE_URL = "https://api.example:2224/";//在线地址
    public static final String RQUEST_FRIEND_URL = "https://api.example:2225/";
    /**
     * 默认超时时间
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Creates the client on the first call and returns that same instance afterwards, so all
     * callers share one OkHttpClient and one proxy.
     */
    public static DjMainHttpClient getDjMainHttpClient() {
        if (djMainHttpClient == null) {
            djMainHttpClient = new DjMainHttpClient();
        }
        return djMainHttpClient;
    }

    DjMainHttpClient() {
        //手动创建一个OkHttpClient并设置超时时间
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // 30 * 1000 ms gives a 30-second limit, applied separately to connecting, reading and
        // writing.
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
        // The interceptor changes only requests that carry a new_url_key header; every other
        // request is sent unchanged.
        builder.addInterceptor(new DjHttpInterceptor(RQUEST_FRIEND_URL));
        OkHttpClient okClient = builder.build();

        // The RxJava2 adapter lets proxy methods return Observables, and the Gson converter parses
        // responses into DjResult objects. Request bodies here are already RequestBody instances,
        // so Retrofit passes them through without conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(RQUEST_FRIEND_URL)//在线地址
                .client(okClient)//将client与retrofit关联
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        idjnet = retrofit.create(IDjMainNet.class);
    }

    /**
     * 分页查询
     *
     * @throws JSONException
     */
    public Observable<DjResult<FriendCircleBean>> queryByPage(int pagesize, int currentPage) throws JSONException {
        LogUtil.d("infelt", "queryByPage " + pagesize);
        // Body is {"pageSize":N,"currentPage":M}; for example, pagesize 10 and currentPage 1 give
        // {"pageSize":10,"currentPage":1}. Only pagesize is logged.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("pageSize", pagesize);
        jsonObj.put("currentPage", currentPage);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
        // subscribeOn moves the HTTP call to an IO thread and observeOn posts onNext and onError
        // to the main thread, so subscribers can update views directly. Every method below repeats
        // this pairing.
        return idjnet.queryByPage(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 点赞
     */
    public Observable<DjResult<FriendInteractBean>> thumbUp(RequestThumbUpBean requestThumbUpBean) {
        Gson gson = new Gson();
        // The whole bean is serialized with Gson, and a default Gson skips null fields, so any
        // unset field is simply absent from the JSON.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), gson.toJson(requestThumbUpBean));

        return idjnet.thumbUp(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<FriendInteractBean>> comment(RequestCommenBean commenBean) {
        JSONObject jsonObj;
        Gson gson = new Gson();
        try {
            // The round trip through JSONObject exists so a key can be dropped. Gson already omits
            // a null replyCommentId, and TextUtils.isEmpty also catches "", so an empty reply id
            // is sent the same way as no id.
            jsonObj = new JSONObject(gson.toJson(commenBean));
            if (TextUtils.isEmpty(commenBean.getReplyCommentId())) {
                jsonObj.remove("replyCommentId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // If the Gson output cannot be parsed, the body falls back to the empty object {}
            // instead of failing the call.
            jsonObj = new JSONObject();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.comment(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<Boolean>> delById(int gzlistId, String userId) {
        Log.d("infelt", "delById " + gzlistId);
        // Gson's JsonObject is used here instead of org.json, so no JSONException can arise and
        // none is declared. gzlistId goes out as a number and userId under the key publishUserId.
        JsonObject param = new JsonObject();
        param.addProperty("gzlistId", gzlistId);
        param.addProperty("publishUserId", userId);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toString());

        return idjnet.delById(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<Boolean>> publish(DjFriendPublishBean djFriendPublishBean) {
        JSONObject jsonObj;
        Gson gson = new Gson();
        try {
            // Same Gson-to-JSONObject round trip as comment, but no key is removed; a parse
            // failure again sends {}.
            jsonObj = new JSONObject(gson.toJson(djFriendPublishBean));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObj = new JSONObject();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.publish(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 上传文件
     */
    public Observable<DjResult<DjUpFileRetbean>> upload(String path) throws UnsupportedEncodingException {
        Log.d("infelt", "upload :" + path);
        File file = new File(path);
        // The path is not checked here. OkHttp reads the file only when it writes the body on the
        // IO thread, so a missing file shows up through onError.
        RequestBody requestBodyMap = RequestBody.create(MediaType.parse("*/*"), file);
        // The form field is named file, and the filename is URL-encoded as UTF-8: "my photo.jpg"
        // goes out as "my+photo.jpg" and non-ASCII characters become %XX sequences. UTF-8 is a
        // standard charset, so the declared UnsupportedEncodingException does not occur in
        // practice.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBodyMap);
        return idjnet.upload(part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<DjFrientMsgNumBean>> queryUnReadNum(String userId, String typeStr) throws JSONException {
        LogUtil.d("infelt", "queryUnReadNum userId:" + userId);
        // Body is {"userId":...,"typeStr":...}. Android's JSONObject.put removes the key when the
        // value is null, so a null argument is left out of the JSON rather than sent as null.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("userId", userId);
        jsonObj.put("typeStr", typeStr);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.queryUnReadNum(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 点赞与评论消息接收
     *
     * @param userId
     * @param typeStr
     * @return
     */
    public Observable<DjResult<DjFriendRecieveMsgBean>> recieve(String userId, String typeStr, int pageSize, int currentPage) throws JSONException {
        LogUtil.d("infelt", "recieve userId:" + userId + " /currentPage : " + currentPage);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("userId", userId);
        jsonObj.put("typeStr", typeStr);
        // readStatus is always the string "0", quoted in the JSON rather than numeric, and it is
        // sent alongside the paging values.
        jsonObj.put("readStatus", "0");
        jsonObj.put("pageSize", pageSize);
        jsonObj.put("currentPage", currentPage);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.recieve(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 标记消息已读
     */
    public Observable<DjResult<Boolean>> read(DjFriendReadRquestBean djRead) throws JSONException {
        // getMessageIds() must be non-null here, because this log line reads its length before any
        // request is built.
        LogUtil.d("infelt", "read userId:" + djRead.getUserId() + " /msgnum: " + djRead.getMessageIds().length);

        Gson gson = new Gson();
        // Unlike comment and publish, a JSONException from this round trip propagates to the
        // caller instead of falling back to {}.
        JSONObject jsonObj = new JSONObject(gson.toJson(djRead));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.read(requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<Boolean>> checkUserNameExist(String username) throws JSONException {
        LogUtil.d("infelt", "checkUserNameExist " + username);
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("userName", username);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
        // From this method through djGetMonitor, each call passes RQUEST_LOGIN_URL (port 2223) to
        // the proxy with its body; getVersionInfo and the two later counters use other constants.
        return idjnet.checkUserNameExist(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 判断手机号是否已存在
     *
     * @param mobile
     * @return
     * @throws JSONException
     */
    public Observable<DjResult<Boolean>> checkMobileExist(String mobile) throws JSONException {
        LogUtil.d("infelt", "checkUserNameExist " + mobile);
        JSONObject jsonObj = new JSONObject();
        // The number is sent under memberMobile, the same key checkMobileAndAuthCode uses.
        jsonObj.put("memberMobile", mobile);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
        return idjnet.checkMobileExist(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<Boolean>> checkCardNumExist(String cardid) throws JSONException {
        LogUtil.d("infelt", "cardNum " + cardid);
        JSONObject jsonObj = new JSONObject();
        // The card id is sent under the single key cardNum.
        jsonObj.put("cardNum", cardid);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.checkCardNumExist(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取验证码并判断手机号是否使用
     */
    public Observable<DjResult<Boolean>> checkMobileAndAuthCode(String mobile, String message) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("memberMobile", mobile);
        // The message argument is sent as authCode next to the mobile number, both under the login
        // URL.
        jsonObj.put("authCode", message);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());
        return idjnet.checkMobileAndAuthCode(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 返回图片对象
     */
    public Observable<DjResult<DjUpFileRetbean>> uploadHeadPortrait(String path) throws UnsupportedEncodingException {
        Log.d("infelt", "uploadHeadPortrait :" + path);
        File file = new File(path);
        RequestBody requestBodyMap = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", URLEncoder.encode(file.getName(), "utf-8"), requestBodyMap);
        return idjnet.uploadHeadPortrait(RQUEST_LOGIN_URL, part).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 注册
     *
     * @return
     */
    public Observable<DjResult<Boolean>> register(RegistMemberInfo registMemberInfo) {
        Gson gson = new Gson();
        // The Gson string is sent directly with no JSONObject round trip, so no JSONException is
        // possible and null bean fields are simply omitted.
        String strRequest = gson.toJson(registMemberInfo);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strRequest);

        return idjnet.register(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 完善信息
     */
    public Observable<DjResult<Boolean>> updatePartyMember(DjUserInfoBean djUserInfoBean) {
        Gson gson = new Gson();
        // Same direct Gson body as register, built from the user info bean.
        String strRequest = gson.toJson(djUserInfoBean);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strRequest);

        return idjnet.updatePartyMember(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取用户详情
     *
     * @param memberId
     * @return
     * @throws JSONException
     */
    public Observable<DjResult<DjUserInfoBean>> queryMemberById(String memberId) throws JSONException {
        LogUtil.d("infelt", "queryMemberById " + memberId);

        JSONObject jsonObj = new JSONObject();
        // The id is sent as a string under memberId; a null memberId leaves the body as {}.
        jsonObj.put("memberId", memberId);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.queryMemberById(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<DjResult<List<DjMenuInfo>>> getMenuInfo(String origin) throws JSONException {

        JSONObject jsonObj = new JSONObject();
        // Here origin is the caller's string, whereas djRequestLogin sends the number 2 under the
        // same key.
        jsonObj.put("origin", origin);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.getMenuInfo(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    public Observable<DjResult<DjFsUserInfo>> getFsIdBYAccount(String account) throws JSONException {
        Log.d("infelt", "getFsIdBYAccount " + account);
        JSONObject jsonObj = new JSONObject();
        // The account string is the only field in the body.
        jsonObj.put("account", account);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.getFsIdBYAccount(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 登录
     *
     * @throws JSONException
     */
    public Observable<DjResult<DjUserInfoBean>> djRequestLogin(String userName, String password) throws JSONException {
        Log.d("infelt", "djRequestLogin " + userName);
        // Only the user name is logged; the password appears only in the body. origin is the
        // integer 2, so the JSON contains "origin":2 without quotes.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("account", userName);
        jsonObj.put("password", password);
        jsonObj.put("origin", 2);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.djRequestLogin(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取组织架构
     *
     * @param orgId
     * @return
     */
    public Observable<DjResult<DjOrgInfos>> queryUserOrg(int orgId) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // The org id is sent under the plain key id, as djGetMonitor also does.
        jsonObj.put("id", orgId);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.queryUserOrg(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取所有组织架构
     *
     * @return
     */
    public Observable<DjResult<DjAllOrgList>> queryAllOrg() throws JSONException {
        // There are no parameters, so the body is the empty object {}, still posted as JSON.
        JSONObject jsonObj = new JSONObject();

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.queryAllOrg(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取监控
     *
     * @throws JSONException
     */
    public Observable<DjResult<DjMonitorInfos>> djGetMonitor(int orgid) throws JSONException {
        Log.d("infelt", "djGetMonitor orgId:" + orgid);
        // The org id goes under key id, and the proxy method called is getMonitor rather than
        // djGetMonitor.
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("id", orgid);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.getMonitor(RQUEST_LOGIN_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取版本信息
     *
     * @return
     */
    public Observable<DjResult<DjVersionInfo>> getVersionInfo(int versionId, String productId) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("versionId", versionId);
        jsonObj.put("productId", productId);
        // origin is the fixed string APP, and this request passes RQUEST_FILE_URL (port 2226)
        // instead of the login URL.
        jsonObj.put("origin", "APP");

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.getVersionInfo(RQUEST_FILE_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 统计看视频
     *
     * @param memberId
     * @param meetingId
     * @return
     */
    public Observable<DjResult<Boolean>> watchVideo(String memberId, String meetingId) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // meetingId is sent under the key roomThemeType, and the call passes RQUEST_SCORE_URL
        // (port 2224).
        jsonObj.put("memberId", memberId);
        jsonObj.put("roomThemeType", meetingId);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.watchVideo(RQUEST_SCORE_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 统计参会
     *
     * @param memberId
     * @param meetingId
     * @return
     */
    public Observable<DjResult<Boolean>> attendMeeting(String memberId, String meetingId) throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // The body is built exactly as in watchVideo, with memberId and meetingId as
        // roomThemeType; only the proxy method differs.
        jsonObj.put("memberId", memberId);
        jsonObj.put("roomThemeType", meetingId);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObj.toString());

        return idjnet.attendMeeting(RQUEST_SCORE_URL, requestBody).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
