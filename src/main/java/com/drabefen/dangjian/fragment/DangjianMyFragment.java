/*
 * Shows the current user's own page. It has a header with name, organization, avatar and a sign-in
 * button, and a list of menu rows filtered by the user's role. The user bean from DjMeetingModule
 * is the shared state that decides which views and rows appear. requestSignInfo refreshes that
 * bean from the server, asks whether the user has signed in, and then fetches score and rank. The
 * sign-in flag kept in DjMeetingModule sets the button's state on each resume. A tapped row either
 * opens its own fragment or activity, or has its value opened as a page in DangjianWebFragment
 * through the host, which is cast to MainWebActivity.
 */
package com.drabefen.dangjian.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DangjianDownloadActivity;
import com.drabefen.dangjian.activity.DjPersonActivity;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.adapter.MySettingAdapter;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.WebPageInfo;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.TimeUtils;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.RoundImageView;
import com.squareup.picasso.Picasso;

import io.reactivex.disposables.CompositeDisposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DangjianMyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Menu keys matched against DjMenuInfo.getKey(). The MENU_5_ keys come from the list the host
     * returns for "MENU_5_"; MENU_SCORE_INFO is looked up on its own when the score line is
     * tapped.
     */
    private static final String MY_NOTICE = "MENU_5_MESSAGE";
    private static final String MY_BRANCH_INFO = "MENU_5_BRANCH";
    private static final String MENU_MODIFYPWD = "MENU_5_MODIFYPWD";
    private static final String MENU_SCORE_INFO = "MENU_SCORE_INFO";
    private static final String URL2 = "file:///android_asset/information.html";
    private static final String MY_DOWNLOAD = "MENU_5_DOWNLOAD";
    private static final String MY_STATISTICS = "MENU_5_STATISTICS";
    private static final String MY_GRADES = "MENU_5_SCORE";
    private static final String MENU_5_ARCHIVE = "MENU_5_ARCHIVE";
    private static final String MY_SETTINGS = "MENU_5_SETTINGS";

    private ListView lvDjDetting;
    private CompositeDisposable compositeDisposable;
    private Button btLoginout;

    private TextView tvMySign;
    private TextView tvOrg;
    private TextView tvName;
    private RoundImageView ivUser;

    /**
     * Drawable resource ids read from R.array.dj_my_drawable in initValues. refreshSettingAdapter
     * picks one icon per menu key by fixed index 0 to 7, so this must be filled before it runs.
     */
    private int[] intresSetting;

    /**
     * Rows currently shown, rebuilt in place by refreshSettingAdapter and read by position in the
     * item click listener, so it must stay the same list and order the adapter was given.
     */
    private List<DjMenuInfo> myDjMenuInfos;

    private MySettingAdapter mySettingAdapter;

    TextView tvMySignmsg;
    HttpRequest httpRequest;
    /**
     * Score rank and total, written by the score responses on the network callback thread and read
     * on the UI thread for the sign message and the person screen extras.
     */
    int rank;
    int totalScore;
    /**
     * Local copy of the user bean. Several methods re-read it from DjMeetingModule before use, and
     * the member query writes changed fields back into it.
     */
    DjUserInfoBean djUserInfoBean;

    private DjMainHttpClient djMainHttpClient;


    // 注意：每一个item添加都是需要认真核对是否要做相应的处理
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes myDjMenuInfos, the same list handed to the adapter, so the
            // tapped row and the entry read match. Three keys open their own screen and return;
            // any other key falls through and its value is opened as a web page titled with the
            // row's name.
            String url = myDjMenuInfos.get(position).getValue();

            String menukey = myDjMenuInfos.get(position).getKey();
            switch (menukey){
                case MENU_MODIFYPWD: {
                    enterModifyPasswdFragment();
                    return;
                }
                case MY_DOWNLOAD:{
                    enterDownLoadActivity();
                    return;
                }
                case MY_SETTINGS:{
                    enterSettingFragment();
                    return;
                }
            }

            enterPage(url, myDjMenuInfos.get(position).getName());
            return;
        }
    };



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and again in requestSignInfo when onDestroyView has dropped it, since the
        // view can be rebuilt while the fragment lives on.
        compositeDisposable = new CompositeDisposable();
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // initViews binds the list and header views that initValues then fills and requests data
        // for; initListeners attaches handlers to those same views.
        View view = inflater.inflate(R.layout.fragment_my, null);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected void initViews(View view) {
        lvDjDetting = (ListView) view.findViewById(R.id.lv_dj_setting);
        btLoginout = view.findViewById(R.id.bt_loginout);
        tvMySign = view.findViewById(R.id.tv_my_sign);
        tvMySignmsg = view.findViewById(R.id.tv_my_signmsg);
        tvOrg = view.findViewById(R.id.tv_org);
        tvName = view.findViewById(R.id.tv_name);
        ivUser = view.findViewById(R.id.iv_user);

        // The sign message starts with zero score and rank until the score query answers. The
        // string resource is formatted with score then rank and rendered as HTML.
        String signedMsg = getResources().getString(R.string.dj_sign_msg, 0, 0);
        tvMySignmsg.setText(Html.fromHtml(signedMsg));
        djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        // Falls back to the login user name when the member name is empty.
        tvName.setText(TextUtils.isEmpty(djUserInfoBean.getMemberName()) ? djUserInfoBean.getUserName() : djUserInfoBean.getMemberName());
        tvOrg.setText(djUserInfoBean.getAdministrativeName());
        //不是党员区分管理员和一般用户
        if (!djUserInfoBean.isDangy()) {//非党员
            tvOrg.setVisibility(View.GONE);
            tvMySignmsg.setVisibility(View.GONE);
            tvMySign.setVisibility(View.GONE);
        } else if (!djUserInfoBean.isNormalUser()) {//管理员
            tvMySignmsg.setVisibility(View.GONE);
            tvMySign.setVisibility(View.GONE);
        }

        // The avatar path is the URL header joined with the head portrait name. Picasso shows the
        // my_user drawable if loading fails.
        String imagePath = djUserInfoBean.getUrlHeader() + djUserInfoBean.getHeadPortrait();
        Picasso.get().load(imagePath).error(R.drawable.my_user).into(ivUser);

    }

    @Override
    protected void initValues() {
        mySettingAdapter = new MySettingAdapter(getActivity());
        mySettingAdapter.setUserInfo(DjMeetingModule.getDjMeetingModule().getDjUserInfoBean());
        // The ids are copied out of the TypedArray before it is recycled, so the array is not held
        // past this loop. getResourceId gives 0 for an entry that is not a resource.
        TypedArray mTypedArray = getActivity().getResources().obtainTypedArray(R.array.dj_my_drawable);
        int length = mTypedArray.length();
        intresSetting = new int[length];
        for(int i = 0; i < length; ++i){
            intresSetting[i] = mTypedArray.getResourceId(i, 0);
        }
        mTypedArray.recycle();
        // Needs intresSetting and mySettingAdapter set above, since refreshSettingAdapter reads
        // both. The request at the end runs in the background and fills the header later.
        refreshSettingAdapter();
        lvDjDetting.setAdapter(mySettingAdapter);
        lvDjDetting.setOnItemClickListener(onItemClickListener);
        requestSignInfo();
    }

    /**
     * 根据用户不同账号，构建适合自己的页面，此处有点绕，需要认真核对是否要做相应的处理
     */
    private void refreshSettingAdapter() {
        if (myDjMenuInfos == null) {
            myDjMenuInfos = new ArrayList<>();
        }
        myDjMenuInfos.clear();
        // Entries come from the host under the "MENU_5_" key. The host is cast to MainWebActivity,
        // so this fragment works only inside that activity.
        List<DjMenuInfo> djMenuInfoBeens = ((MainWebActivity) getActivity()).getDjMenuInfoBeens("MENU_5_");

        // Skipped until initValues has built the adapter; the list was already cleared, so it
        // stays empty until then.
        if (mySettingAdapter != null) {
            djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
            // Each entry is kept unless its case reaches continue, which skips the add at the end;
            // keys without a case are kept with no icon set. Example: a party member who is a
            // normal user but not a secretary loses BRANCH and STATISTICS and keeps NOTICE,
            // DOWNLOAD, GRADES, SETTINGS and MODIFYPWD.
            for (DjMenuInfo djMenuInfo : djMenuInfoBeens) {
                switch (djMenuInfo.getKey()){
                    case MY_BRANCH_INFO:{
                        //只有身为支部书记的党员普通用户有这个菜单
                        if (!djUserInfoBean.isDangy() || !djUserInfoBean.isSecretary() || !djUserInfoBean.isNormalUser()){
                            continue;
                        }
                        djMenuInfo.setResid(intresSetting[0]);
                        break;
                    }
                    case MY_NOTICE:{
                        //非党员、非普通用户没有这个菜单
                        if (!djUserInfoBean.isDangy() || !djUserInfoBean.isNormalUser()){
                            continue;
                        }
                        djMenuInfo.setResid(intresSetting[1]);
                        break;
                    }
                    case MY_DOWNLOAD:{
                        //非普通用户、非党员没有这个菜单
                        if (!djUserInfoBean.isNormalUser() || !djUserInfoBean.isDangy()){
                            continue;
                        }
                        djMenuInfo.setResid(intresSetting[2]);
                        break;
                    }
                    case MY_STATISTICS:{
                        //只有身为支部书记的党员普通用户有这个菜单
                        if (!djUserInfoBean.isDangy() || !djUserInfoBean.isSecretary() || !djUserInfoBean.isNormalUser()){
                            continue;
                        }
                        djMenuInfo.setResid(intresSetting[3]);
                        break;
                    }
                    case MY_GRADES:{
                        //非党员、非普通用户没有这个菜单
                        if (!djUserInfoBean.isDangy() || !djUserInfoBean.isNormalUser()){
                            continue;
                        }
                        djMenuInfo.setResid(intresSetting[4]);
                        break;
                    }
                    // Settings and password rows have no role condition, so every user sees them.
                    case MY_SETTINGS:{
                        djMenuInfo.setResid(intresSetting[5]);
                        break;
                    }
                    case MENU_MODIFYPWD:{
                        djMenuInfo.setResid(intresSetting[6]);
                        break;
                    }
                    case MENU_5_ARCHIVE:{
                        //非普通用户、用户原始身份是党员的，没有这个菜单
                        if (!djUserInfoBean.isNormalUser() || TextUtils.equals(djUserInfoBean.getOriginMember(), "1")){
                            continue;
                        }
                        djMenuInfo.setResid(intresSetting[7]);
                        break;
                    }
                }
                myDjMenuInfos.add(djMenuInfo);
            }
            mySettingAdapter.setData(myDjMenuInfos, 1);
        }
    }

    @Override
    protected void initListeners() {
        // Logging out starts the login activity with the ACTION_LOGIN_OUT action and finishes the
        // host activity.
        btLoginout.setOnClickListener(view -> {
            // 登出
            Intent intent = new Intent(getActivity(), MainLoginActivity.class);
            intent.setAction("ACTION_LOGIN_OUT");
            startActivity(intent);
            getActivity().finish();
        });

        // All four header views share onClick, which branches on the view id.
        tvMySign.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        tvName.setOnClickListener(this);
        tvMySignmsg.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so the sign button, menu rows and header visibility reflect changes
        // stored in DjMeetingModule, such as a sign-in or a role update.
        reSetData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (compositeDisposable != null) {
            // clear() disposes whatever subscriptions the composite holds, so pending member-query
            // callbacks do not reach views of a destroyed layout. It is set to null so
            // requestSignInfo builds a fresh one.
            compositeDisposable.clear();
            compositeDisposable = null;
        }
    }

    private void reSetData() {
        //是否已经签到
        if (isAleradySign()) {
            setEnable(false);
        }
        refreshSettingAdapter();
        mySettingAdapter.notifyDataSetChanged();
        djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        //不是党员区分管理员和一般用户
        if (!djUserInfoBean.isDangy()) {//非党员
            tvOrg.setVisibility(View.GONE);
            tvMySignmsg.setVisibility(View.GONE);
            tvMySign.setVisibility(View.GONE);
        } else if (!djUserInfoBean.isNormalUser()) {//管理员
            tvMySignmsg.setVisibility(View.GONE);
            tvMySign.setVisibility(View.GONE);
        } else { //党员
            tvMySignmsg.setVisibility(View.VISIBLE);
            tvMySign.setVisibility(View.VISIBLE);
            tvOrg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public entry for callers outside this fragment; before initValues builds the adapter, the
     * number is dropped.
     */
    public void setNoticeNumber(int number) {
        if (mySettingAdapter != null) {
            mySettingAdapter.setNoticeNum(number);
        }
    }


    /**
     * Handles the sign-in request started from onClick. The button was already disabled when the
     * request went out.
     */
    private HttpCallback requestSignInCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String responseData;
            try {
                responseData = response.body().string();
                Log.d("infelt", "responseData " + responseData);
                JSONObject json = new JSONObject(responseData);
                String code = json.getString("status");
                // Status is a string compared to "200". Any other status, or a missing field that
                // throws JSONException, leaves the button disabled.
                if (code.equals("200")) {
                    JSONObject data = (JSONObject) json.get("data");
                    rank = data.getInt("rank");
                    totalScore = data.getInt("totalScore");
                    // The fragment may be detached by the time the response arrives.
                    if (getActivity() == null){
                        return;
                    }
                    // The callback may run off the main thread, so the view changes and the toast
                    // are posted to the UI thread.
                    getActivity().runOnUiThread(() -> {
                        setEnable(false);
                        String signedMsg = getResources().getString(R.string.dj_sign_msg, totalScore, rank);
                        tvMySignmsg.setText(Html.fromHtml(signedMsg));
                        ToastUtils.longToast(R.string.dj_sign_success);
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
            //签到失败，标记为未签到
            DjMeetingModule.getDjMeetingModule().setSignIn(false);
            // Re-enables the button so the user can try again, but only while still attached.
            if (getActivity() != null){
                getActivity().runOnUiThread(() -> setEnable(true));
            }
        }
    };

    /**
     * Receives score and rank, which are queried only after the sign status arrives. It updates
     * just the sign message; a failure leaves the previous text.
     */
    HttpCallback querySignInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String responseData;
            try {
                responseData = response.body().string();
                Log.d("infelt", "requestSignInfoCallback " + responseData);
                JSONObject json = new JSONObject(responseData);
                String code = json.getString("status");
                if (code.equals("200")) {
                    JSONObject data = (JSONObject) json.get("data");
                    rank = data.getInt("rank");
                    totalScore = data.getInt("totalScore");
                    // The fragment may be detached by the time the response arrives.
                    if (getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String signedMsg = getResources().getString(R.string.dj_sign_msg, totalScore, rank);
                            tvMySignmsg.setText(Html.fromHtml(signedMsg));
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
     * Answers whether the user has signed in. It stores the flag in DjMeetingModule, sets the
     * button from it, then chains the score query, so score and rank load only after a 200 status
     * here.
     */
    private HttpCallback requestSignInfoCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            String responseData;
            try {
                // Checked before reading the body, so a detached fragment drops the response and
                // skips the score query too.
                if (getActivity() == null){
                    return;
                }
                responseData = response.body().string();
                JSONObject json = new JSONObject(responseData);
                String code = json.getString("status");
                if (code.equals("200")) {
                    // Here data is a boolean, unlike the score responses, where it is an object.
                    boolean isSign = json.getBoolean("data");//获取签到状态
                    DjMeetingModule.getDjMeetingModule().setSignIn(isSign);
                    getActivity().runOnUiThread(() -> {
                        if (isSign) {
                            setEnable(false);
                        } else {
                            setEnable(true);
                        }
                    });
                    httpRequest.djQueryScore(querySignInfoCallback, djUserInfoBean.getMemberId());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void fail(Call call, int code) {
            // On failure the stored flag becomes true, so the next reSetData shows the button as
            // signed.
            DjMeetingModule.getDjMeetingModule().setSignIn(true);
        }
    };

    /**
     * Starts two independent requests, the sign status (which chains the score query) and the
     * member profile, and either may answer first. The HttpRequest field is made once and reused
     * by the chained score query.
     */
    public void requestSignInfo() {
        if (httpRequest == null) {
            httpRequest = new HttpRequest(getActivity());
        }
        // Covers calls made before initViews has set the bean.
        if (djUserInfoBean == null) {
            djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
        }

        try {
            httpRequest.djRequestSignInfo(requestSignInfoCallback, djUserInfoBean.getMemberId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(djMainHttpClient == null){
            djMainHttpClient = DjMainHttpClient.getDjMainHttpClient();
        }
        // onDestroyView drops the composite; a recreated view needs a new one.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        try {
            // The member query returns an Rx source whose subscriber is given the composite that
            // onDestroyView clears.
            djMainHttpClient.queryMemberById(djUserInfoBean.getMemberId())
                    .subscribe(new DJHttpResultSubscriber<DjUserInfoBean>(compositeDisposable) {
                        @Override
                        public void onSuccess(DjResult<DjUserInfoBean> djResult) {
                            // Only fields that differ are written to the view and the local bean,
                            // so an unchanged avatar is not loaded again.
                            if(djResult.isSuccess()){
                                DjUserInfoBean userInfoBean = djResult.getData();
                                //客户面板更新姓名、头像、组织等信息
                                if (!TextUtils.equals(djUserInfoBean.getAdministrativeName(), userInfoBean.getAdministrativeName()) ){
                                    tvOrg.setText(userInfoBean.getAdministrativeName());
                                    djUserInfoBean.setAdministrativeName(userInfoBean.getAdministrativeName());
                                }
                                if (!TextUtils.equals(djUserInfoBean.getMemberName(), userInfoBean.getMemberName()) ){
                                    tvName.setText(userInfoBean.getMemberName());
                                    djUserInfoBean.setMemberName(userInfoBean.getMemberName());
                                }
                                if (!TextUtils.equals(djUserInfoBean.getHeadPortrait(), userInfoBean.getHeadPortrait())){
                                    djUserInfoBean.setHeadPortrait(userInfoBean.getHeadPortrait());
                                    String imagePath = userInfoBean.getUrlHeader() + userInfoBean.getHeadPortrait();
                                    Picasso.get().load(imagePath).error(R.drawable.my_user).into(ivUser);
                                }
                                // Copies the login-side fields from the local bean into the
                                // fetched one.
                                userInfoBean.setPassword(djUserInfoBean.getPassword());
                                userInfoBean.setUserName(djUserInfoBean.getUserName());
                                userInfoBean.setFsUserId(djUserInfoBean.getFsUserId());
                                // A changed user type recomputes header visibility and rebuilds
                                // the menu rows, since both depend on the role.
                                if (djUserInfoBean.getUserType() != userInfoBean.getUserType()){
                                    if (!userInfoBean.isDangy()) {//非党员
                                        tvOrg.setVisibility(View.GONE);
                                        tvMySignmsg.setVisibility(View.GONE);
                                        tvMySign.setVisibility(View.GONE);
                                    } else if (!djUserInfoBean.isNormalUser()) {//管理员
                                        tvMySignmsg.setVisibility(View.GONE);
                                        tvMySign.setVisibility(View.GONE);
                                    } else {
                                        tvOrg.setVisibility(View.VISIBLE);
                                        tvMySignmsg.setVisibility(View.VISIBLE);
                                        tvMySign.setVisibility(View.VISIBLE);
                                    }
                                    djUserInfoBean.setUserType(userInfoBean.getUserType());
                                    refreshSettingAdapter();
                                    mySettingAdapter.notifyDataSetChanged();
                                }
                                //更新内存中的user
                                DjMeetingModule.getDjMeetingModule().setDjUserInfoBean(djUserInfoBean);
                            } else {
                                // A non-success result, like an error message below, is shown as a
                                // long toast using the fragment's context.
                                ToastUtils.longToast(getContext(), djResult.getMsg());
                            }
                        }
                        @Override
                        public void onErrorMsg(String message) {
                            ToastUtils.longToast(getContext(), message);
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds page info for an inner page reached from the settings page, with history cleared. It
     * then swaps a web fragment into the host with the same URL preloaded.
     */
    private void enterPage(String url, String name) {
        WebPageInfo info = new WebPageInfo();
        info.setShowTitle(true);
        info.setTileName(name);
        info.setDefaultUrl(url);
        info.setCurPageType(WebPageInfo.RPAGE_INNER);
        info.setPrePageType(WebPageInfo.PAGE_SETTING);
        info.setNeedClearHistory(true);

        DangjianWebFragment djWebPageFragment = new DangjianWebFragment();
        djWebPageFragment.setCurWebPageInfo(info);
        djWebPageFragment.setPreLoadPage(url, WebPageInfo.RPAGE_INNER, WebPageInfo.PAGE_SETTING);
        ((MainWebActivity) getActivity()).replaceFragment(djWebPageFragment);
    }

/**
 * Settings and password screens replace this fragment in the host.
 */
private void enterSettingFragment(){
    DangjianSeetingFragment settingFragment = new DangjianSeetingFragment();
    ((MainWebActivity)getActivity()).replaceFragment(settingFragment);
}

    private void enterModifyPasswdFragment() {
        DangjianPasswdFragment passwdFragment = new DangjianPasswdFragment();
        ((MainWebActivity) getActivity()).replaceFragment(passwdFragment);
    }

    /**
     * Downloads open as a separate activity rather than a fragment.
     */
    private void enterDownLoadActivity(){
        startActivity(new Intent(getActivity(), DangjianDownloadActivity.class));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_my_sign) {
            // Taps while the stored flag is set do nothing.
            if (!isAleradySign()) {
                // The current time is sent as the sign time.
                String signTime = TimeUtils.getCurTime();
                djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();

                // Uses a local HttpRequest, separate from the field used by requestSignInfo.
                HttpRequest httpRequest = new HttpRequest(getActivity());
                try {
                    httpRequest.djRequestSignIn(requestSignInCallback, djUserInfoBean.getMemberId(), signTime);
                    // Disabling right after sending blocks a second tap, and the callback's fail
                    // path re-enables it. If building the request throws, the button stays
                    // enabled.
                    setEnable(false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (id == R.id.tv_name || id == R.id.iv_user) {
            // The profile opens only when no verification is needed. REQUEST_ENTER_PERSON is the
            // request code that onActivityResult matches.
            if (djUserInfoBean.isNoNeedVerify()) {
                Intent intent = new Intent(getContext(), DjPersonActivity.class);
                // rank and totalScore are whatever the latest score response set, or 0 before any
                // has arrived.
                intent.putExtra("rank", rank);
                intent.putExtra("totalScore", totalScore);
                startActivityForResult(intent, DjMeetingModule.REQUEST_ENTER_PERSON);
            } else {
                ToastUtils.showTipDialog(getActivity(), R.string.dj_account_verify);
            }
        } else if (id == R.id.tv_my_signmsg) {
            List<DjMenuInfo> djMenuInfoBeens = ((MainWebActivity) getActivity()).getDjMenuInfoBeens(MENU_SCORE_INFO);
            djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
            // Does nothing when the host has no score info entry; only the first entry's value is
            // used. For example, for member 42 a value of /score becomes
            // /score?type=2&memberId=42.
            if (djMenuInfoBeens != null && djMenuInfoBeens.size() > 0 ){
                String url = djMenuInfoBeens.get(0).getValue();
                url += "?type=2&memberId="+djUserInfoBean.getMemberId();
                enterPage(url, getResources().getString(R.string.dj_score_detail));
            }
        }
    }

    /**
     * Enabled shows the sign text and color; disabled shows the signed text and color, so the
     * label matches whether taps are accepted.
     */
    final void setEnable(boolean enable) {
        tvMySign.setEnabled(enable);
        if (enable) {
            tvMySign.setText(R.string.dj_sign);
            tvMySign.setTextColor(getResources().getColor(R.color.sign));
        } else {
            tvMySign.setText(R.string.dj_signed);
            tvMySign.setTextColor(getResources().getColor(R.color.signed));
        }
    }

    /**
     * Reads the shared flag in DjMeetingModule that the sign-info response and the sign-in failure
     * path write.
     */
    private boolean isAleradySign() {
        return DjMeetingModule.getDjMeetingModule().isSignIn();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes avatar and name from the module's bean when the person screen returns,
        // whatever the result code, with the same name fallback as initViews.
        if (requestCode == DjMeetingModule.REQUEST_ENTER_PERSON) {
            //姓名 信息完善后
            DjUserInfoBean userInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
            String imagePath = userInfoBean.getUrlHeader() + userInfoBean.getHeadPortrait();
            Picasso.get().load(imagePath).error(R.drawable.my_user).into(ivUser);
            tvName.setText(TextUtils.isEmpty(userInfoBean.getMemberName()) ? userInfoBean.getUserName() : userInfoBean.getMemberName());
        }
    }
}
