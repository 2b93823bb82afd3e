/*
 * Declares every call as a POST returning an RxJava Observable of DjResult, so callers unwrap a
 * single envelope with isSuccess, getMsg and getData. Callers build each RequestBody or
 * MultipartBody.Part themselves, and the interface fixes no content type. The first group uses
 * only the default address; the rest take the target url per call. Nothing is sent until the
 * Observable is subscribed.
 */
package com.drabefen.dangjian.http.net;

import com.drabefen.dangjian.bean.DjAllOrgList;
import com.drabefen.dangjian.bean.DjFriendRecieveMsgBean;
import com.drabefen.dangjian.bean.DjFrientMsgNumBean;
import com.drabefen.dangjian.bean.DjFsUserInfo;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjMonitorInfos;
import com.drabefen.dangjian.bean.DjOrgInfos;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.view.Friend.beans.DjUpFileRetbean;
import com.drabefen.dangjian.view.Friend.beans.FriendCircleBean;
import com.drabefen.dangjian.view.Friend.beans.FriendInteractBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 接口定义. 无 url 参数的接口走默认地址(朋友圈服务); url 参数放进 new_url_key 头,
 * 由 DjHttpInterceptor 换成该地址的协议、主机与端口
 */
public interface IDjMainNet {
    /**
     * Annotation values must be compile-time constants, so the header name is tied to
     * DjHttpInterceptor.NEW_URL_KEY and changes with it.
     */
    String KEY = DjHttpInterceptor.NEW_URL_KEY;

    // 朋友圈
    @POST("/gzlist/queryByPage")
    Observable<DjResult<FriendCircleBean>> queryByPage(@Body RequestBody body);

    /**
     * The leading slash makes Retrofit resolve each path from the host root, dropping any path
     * segment of the base URL.
     */
    @POST("/gzlist/thumbUp")
    Observable<DjResult<FriendInteractBean>> thumbUp(@Body RequestBody body);

    @POST("/gzlist/comment")
    Observable<DjResult<FriendInteractBean>> comment(@Body RequestBody body);

    @POST("/gzlist/delById")
    Observable<DjResult<Boolean>> delById(@Body RequestBody body);

    @POST("/gzlist/publish")
    Observable<DjResult<Boolean>> publish(@Body RequestBody body);

    @Multipart
    @POST("/gzlist/upload")
    Observable<DjResult<DjUpFileRetbean>> upload(@Part MultipartBody.Part file);

    /**
     * The message calls share the default address with the feed calls above.
     */
    @POST("/message/queryUnReadNum")
    Observable<DjResult<DjFrientMsgNumBean>> queryUnReadNum(@Body RequestBody body);

    @POST("/message/recieve")
    Observable<DjResult<DjFriendRecieveMsgBean>> recieve(@Body RequestBody body);

    @POST("/message/read")
    Observable<DjResult<Boolean>> read(@Body RequestBody body);

    // 用户与组织
    @POST(HttpRequest.LOGIN_PARAM)
    Observable<DjResult<DjUserInfoBean>> djRequestLogin(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.GETFSID)
    Observable<DjResult<DjFsUserInfo>> getFsIdBYAccount(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.MENUINFO_PARAM)
    Observable<DjResult<List<DjMenuInfo>>> getMenuInfo(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.QUERY_ALL_ORGNIZATION)
    Observable<DjResult<DjAllOrgList>> queryAllOrg(@Header(KEY) String url, @Body RequestBody body);

    @POST("/org/queryUserOrg")
    Observable<DjResult<DjOrgInfos>> queryUserOrg(@Header(KEY) String url, @Body RequestBody body);

    @POST("/org/getMonitor")
    Observable<DjResult<DjMonitorInfos>> getMonitor(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.DJ_CHECKUSERNAMEEXIST)
    Observable<DjResult<Boolean>> checkUserNameExist(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.DJ_CHECKMOBILEEXIST)
    Observable<DjResult<Boolean>> checkMobileExist(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.DJ_CHECKCARDNUMEXIST)
    Observable<DjResult<Boolean>> checkCardNumExist(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.DJ_CHECKMOBILEANDAUTHCODE)
    Observable<DjResult<Boolean>> checkMobileAndAuthCode(@Header(KEY) String url, @Body RequestBody body);

    /**
     * Multipart upload combined with the url header; it returns the same DjUpFileRetbean as
     * upload.
     */
    @Multipart
    @POST(HttpRequest.DJ_UPLOADHEADPORTRAIT)
    Observable<DjResult<DjUpFileRetbean>> uploadHeadPortrait(@Header(KEY) String url, @Part MultipartBody.Part file);

    @POST(HttpRequest.DJ_REGISTER)
    Observable<DjResult<Boolean>> register(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.DJ_UPDATEPARTYMEMBER)
    Observable<DjResult<Boolean>> updatePartyMember(@Header(KEY) String url, @Body RequestBody body);

    @POST("/partyMember/queryMemberById")
    Observable<DjResult<DjUserInfoBean>> queryMemberById(@Header(KEY) String url, @Body RequestBody body);

    // 版本与学分
    @POST(HttpRequest.VERSION_INFO)
    Observable<DjResult<DjVersionInfo>> getVersionInfo(@Header(KEY) String url, @Body RequestBody body);

    /**
     * The method name and the path constant differ: watchVideo posts to
     * DJ_ADDSCOREBYIDANDTYPEANDSTYLE.
     */
    @POST(HttpRequest.DJ_ADDSCOREBYIDANDTYPEANDSTYLE)
    Observable<DjResult<Boolean>> watchVideo(@Header(KEY) String url, @Body RequestBody body);

    @POST(HttpRequest.DJ_ADDSCOREBYENTERMEETING)
    Observable<DjResult<Boolean>> attendMeeting(@Header(KEY) String url, @Body RequestBody body);
}
