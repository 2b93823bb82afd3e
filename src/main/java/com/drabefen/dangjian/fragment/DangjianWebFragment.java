/*
 * Shows one web page in a WebView inside MainWebActivity and receives the page script's calls
 * through the HstJsHook interface. A WebPageInfo describing the page (URL, page type, previous
 * page type, title, history and refresh flags) must be set through setCurWebPageInfo or
 * setPreLoadPage before loadLayout runs, since initViews reads it to choose the first load;
 * onResume, onBackStackOn and onDestroyView read it again to drive the toolbar, the activity's
 * bottom bar and reloads. The WebView clients route fullscreen video, file picking and main-frame
 * load errors back into this fragment, and an error replaces it with a new error-page fragment.
 * Script calls open further fragments, start activities, download files, enter meetings and post
 * score requests. curEvent, set by script, decides how onBackPress treats the back key.
 */
package com.drabefen.dangjian.fragment;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.activity.DjPlayerActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.bean.WebPageInfo;
import com.drabefen.dangjian.contract.HstJsHook;
import com.drabefen.dangjian.http.db.DjDownloadInfo;
import com.drabefen.dangjian.http.downloador.DjDownLoadManager;
import com.drabefen.dangjian.http.net.DJHttpResultSubscriber;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.UrlUtils;
import com.drabefen.fastmeetingcloud.EventDto.MeetingJoinedEvent;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import io.reactivex.Observable;

public class DangjianWebFragment extends BaseFragment implements HstJsHook.MeetingRoomInterface {
    private FrameLayout flFullvideo;
    private static final String TAG = "infelt";
    /**
     * Match-parent params used to fill flFullvideo with the fullscreen view the page hands over.
     */
    protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams
            (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    public RelativeLayout myLlToolbar;
    /**
     * Held from onShowFileChooser until onActivityResult, then set to null after one
     * onReceiveValue, so each chooser request is answered once.
     */
    public ValueCallback<Uri[]> mfilepathcallbacks;
    public static final int REQUEST_FILE_PICKER = 1;
    public TextView myTvToolbar;
    private LinearLayout llBack;
    private ImageButton myIbToolbarBack;
    private WebView wbMain;
    /**
     * Last non-error URL a page started loading; refreshCurPage reloads it.
     */
    private String preUrl = null;
    private WebPageInfo curWebPageInfo = new WebPageInfo();
    /**
     * Reused to describe the page a new fragment will show when script asks to open another URL.
     */
    private WebPageInfo nextWebPageInfo = new WebPageInfo();
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private HstJsHook hstJsHook;
    /**
     * Back-key mode set by script through setCurPageEvent; it starts at 0, which means plain
     * WebView history back.
     */
    private int curEvent;

    @Override
    protected View loadLayout(LayoutInflater inflater, @Nullable ViewGroup container) {
        // initViews runs first because the listener set in initListeners uses a view found there.
        View contentView = inflater.inflate(R.layout.fragment_web_main, null);
        initViews(contentView);
        initValues();
        initListeners();
        return contentView;
    }

    @Override
    protected void initViews(View rootView) {
        flFullvideo = (FrameLayout) rootView.findViewById(R.id.fl_fullvideo);
        myLlToolbar = (RelativeLayout) rootView.findViewById(R.id.hst_toolbar);
        myTvToolbar = (TextView) rootView.findViewById(R.id.my_tv_toolbar);
        llBack = (LinearLayout) rootView.findViewById(R.id.ll_back);
        myIbToolbarBack = (ImageButton) rootView.findViewById(R.id.my_ib_toolbar_back);
        wbMain = (WebView) rootView.findViewById(R.id.wb_main);
        // The first load is skipped only for the error page on a page type other than RPAGE_INNER;
        // an error fragment built by setPreLoadPage has type RPAGE_INNER, so it still loads
        // ERROR_PAGE.
        if (curWebPageInfo.getCurPageType() == WebPageInfo.RPAGE_INNER || !WebPageInfo.ERROR_PAGE.equals(curWebPageInfo.getDefaultUrl())) {
            wbMain.loadUrl(curWebPageInfo.getDefaultUrl());
        }
        wbMain.getSettings().setJavaScriptEnabled(true);
        hstJsHook = new HstJsHook();
        hstJsHook.setMeetingRoomInterface(this);
        // Page script reaches the interface methods of this fragment through the object registered
        // under this name.
        wbMain.addJavascriptInterface(hstJsHook, "HstJsHook");
        wbMain.getSettings().setSupportZoom(true);
        wbMain.getSettings().setBuiltInZoomControls(true);
        wbMain.getSettings().setDisplayZoomControls(false);
        wbMain.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wbMain.getSettings().setLoadWithOverviewMode(true);
        wbMain.setHorizontalScrollBarEnabled(false);
        wbMain.setVerticalScrollBarEnabled(false);
        wbMain.getSettings().setUseWideViewPort(true);
        // A page whose default URL is empty or lacks "map.html" gets this fixed string as its
        // whole user agent; a map page keeps the stock agent with "FMM003" appended.
        if (TextUtils.isEmpty(curWebPageInfo.getDefaultUrl()) || !curWebPageInfo.getDefaultUrl().contains("map.html")) {
            wbMain.getSettings().setUserAgentString("hstdjFMM003");
        } else {
            wbMain.getSettings().setUserAgentString(wbMain.getSettings().getUserAgentString() + "FMM003");
        }
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // DENSITY_TV is 213 and DENSITY_MEDIUM is 160, so a 320 dpi screen gets FAR, a 160 dpi
        // screen MEDIUM and a 120 dpi screen CLOSE.
        if (dm.densityDpi >= DisplayMetrics.DENSITY_TV) {
            wbMain.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        } else if (dm.densityDpi >= DisplayMetrics.DENSITY_MEDIUM) {
            wbMain.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        } else {
            wbMain.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets page media start playing without a tap.
            wbMain.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        wbMain.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                showCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                hideCustomView();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the chooser is handled here, so the stored
                // callback must later get a value in onActivityResult.
                mfilepathcallbacks = filePathCallback;
                Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                // Any MIME type is accepted, but only openable content, and the result comes back
                // under REQUEST_FILE_PICKER.
                contentSelectionIntent.setType("*/*");
                startActivityForResult(Intent.createChooser(contentSelectionIntent, "文件管理"), REQUEST_FILE_PICKER);
                return true;
            }
        });
        wbMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
                Log.d(TAG, "onPageStarted:" + url);
                // preUrl never takes the error page URL, so after a failed load it still holds the
                // last real page for refreshCurPage.
                if (!url.equals(preUrl) && !WebPageInfo.ERROR_PAGE.equals(url)) {
                    preUrl = url;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of being handed to another
                // app; true is returned because the load was started here.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
                super.doUpdateVisitedHistory(webView, url, isReload);
                // The flag set by setPreLoadPage or showCurPage clears history once the new page
                // enters it, so back cannot reach the page shown before; resetting the flag keeps
                // later history.
                if (curWebPageInfo.isNeedClearHistory()) {
                    wbMain.clearHistory();
                    curWebPageInfo.setNeedClearHistory(false);
                }
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // The default handling cancels the load on certificate errors
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                Log.d(TAG, "onPageFinished");
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                // Only main-frame failures swap in the error fragment; a failed image or script
                // leaves the page in place. The new fragment records this page's type as its
                // previous type.
                if (webResourceRequest.isForMainFrame()) {
                    //将当前fragment替换为error页面
                    DangjianWebFragment myWebViewFragment = new DangjianWebFragment();
                    myWebViewFragment.setPreLoadPage(WebPageInfo.ERROR_PAGE, WebPageInfo.RPAGE_INNER,
                            curWebPageInfo.getCurPageType());
                    ((MainWebActivity) getActivity()).replaceFragment(myWebViewFragment);
                }
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Below API 23 only this older callback fires, so it does the swap; from API 23
                // on, the request-based overload above calls it through super, and this return
                // stops a second replacement.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                DangjianWebFragment myWebViewFragment = new DangjianWebFragment();
                myWebViewFragment.setPreLoadPage(WebPageInfo.ERROR_PAGE, WebPageInfo.RPAGE_INNER,
                        curWebPageInfo.getCurPageType());
                ((MainWebActivity) getActivity()).replaceFragment(myWebViewFragment);
            }

        });
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListeners() {
        // Pops the fragment back stack, leaving the WebView's own history untouched.
        myIbToolbarBack.setOnClickListener(v -> {
            getFragmentManager().popBackStack();
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume");
        if (curWebPageInfo != null) {
            showTopToolBar(curWebPageInfo);
            // The home page shows the activity's bottom bar and every other page hides it; a
            // settings page also reloads each time it resumes.
            if (curWebPageInfo.getCurPageType() == WebPageInfo.PAGE_HOME) {
                setBotoomBarState(true);
            } else {
                setBotoomBarState(false);
                if (curWebPageInfo.getCurPageType() == WebPageInfo.PAGE_SETTING) {
                    wbMain.reload();
                }
            }
        }
    }

    /**
     * Called when this fragment becomes visible again from the back stack; it reloads with cache
     * and form data cleared only when script asked for it through
     * setCurPageRefreshStateWhenPopBack(true). wbMain is null after onDestroyView, hence the
     * check.
     */
    public void onBackStackOn() {
        Log.d(TAG, "onBackStackOn");
        if (curWebPageInfo.isResumeOnfresh() && wbMain != null) {
            wbMain.clearCache(true);
            wbMain.clearFormData();
            wbMain.reload();
        }
    }

    /**
     * 返回是否处理返回事件
     */
    public boolean onBackPress() {
        // True means the back key was consumed. With mode 0 or any unknown value the WebView goes
        // back if it can, else false lets the caller handle the key; DJ_BACK_EVENT swallows the
        // key, DJ_BACK_EVENT_CALLBACK hands it to the page's own onBackPress function, and
        // DJ_BACK_EVENT_IGNORE passes it on.
        if (wbMain != null) {
            Log.d(TAG,"onBackPress   "+curEvent);
            switch (curEvent){
                case 0:
                default:
                    if (wbMain.canGoBack()) {
                        wbMain.goBack();
                        return true;
                    }
                    return false;
                case HstJsHook.DJ_BACK_EVENT:
                    return true;
                case HstJsHook.DJ_BACK_EVENT_CALLBACK:
                    wbMain.loadUrl("javascript:onBackPress()");
                    return true;
                case HstJsHook.DJ_BACK_EVENT_IGNORE:
                    return false;
            }
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FILE_PICKER && mfilepathcallbacks != null) {
            // A cancelled pick or missing data gives null. Only a URI that resolves to a real file
            // path is passed on, as a file URI; every other case sends an empty array, so the
            // WebView's request is still answered and a later chooser can open.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            if (result != null) {
                String realPath = UrlUtils.getRealFilePath(getContext(), result);
                if (!TextUtils.isEmpty(realPath)) {
                    Uri rUri = Uri.fromFile(new File(realPath));
                    mfilepathcallbacks.onReceiveValue(new Uri[]{rUri});
                    mfilepathcallbacks = null;
                    return;
                }
            }
            mfilepathcallbacks.onReceiveValue(new Uri[]{});
            mfilepathcallbacks = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving a page whose previous page was top-level (not RPAGE_INNER) brings the bottom bar
        // back, and coming back from settings first refreshes notices in the activity.
        if (curWebPageInfo.getPrePageType() != WebPageInfo.RPAGE_INNER) {
            if (curWebPageInfo.getPrePageType() == WebPageInfo.PAGE_SETTING) {
                try {
                    ((MainWebActivity) getActivity()).refreshNotice();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setBotoomBarState(true);
        }
        // The WebView is hidden, emptied, stopped and detached from its parent before destroy;
        // nulling it makes onBackPress and onBackStackOn skip it afterwards.
        if (wbMain != null) {
            wbMain.setVisibility(View.GONE);
            wbMain.removeAllViews();
            wbMain.stopLoading();
            wbMain.getSettings().setJavaScriptEnabled(false);
            ViewParent parent = wbMain.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(wbMain);
            }
            wbMain.destroy();
            wbMain = null;
        }
    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one fullscreen view is held at a time; a second request is dismissed at once
        // through its own callback.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        flFullvideo.setVisibility(View.VISIBLE);
        // Fullscreen forces sensor landscape; hideCustomView always restores portrait, whatever
        // the orientation was before.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        flFullvideo.addView(view, COVER_SCREEN_PARAMS);
        customView = view;
        customViewCallback = callback;
        setStatusBarVisibility(false);
    }

    private void hideCustomView() {
        if (customView == null) {
            return;
        }
        flFullvideo.setVisibility(View.INVISIBLE);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        flFullvideo.removeView(customView);
        customView = null;
        setStatusBarVisibility(true);
        // The page is told fullscreen ended only after the view is removed and the status bar
        // restored.
        customViewCallback.onCustomViewHidden();
    }

    private void setStatusBarVisibility(boolean visible) {
        // FLAG_FULLSCREEN is the mask, so a value of 0 clears the flag and the flag itself sets
        // it.
        int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Must be called before the view is created, because initViews reads this object to choose the
     * first URL and user agent.
     */
    public void setCurWebPageInfo(WebPageInfo curWebPageInfo) {
        this.curWebPageInfo = curWebPageInfo;
    }

    public WebPageInfo getCurWebPageInfo() {
        return curWebPageInfo;
    }

    private void showTopToolBar(WebPageInfo webPageInfo) {
        if (webPageInfo.isShowTitle()) {
            myLlToolbar.setVisibility(View.VISIBLE);
            // An empty or null title clears the text instead of keeping a previous title.
            if (!TextUtils.isEmpty(webPageInfo.getTileName())) {
                myTvToolbar.setText(webPageInfo.getTileName());
            } else {
                myTvToolbar.setText("");
            }
            // The home page hides the back control and may show an icon left of the title; every
            // other page shows the back control.
            if (webPageInfo.getCurPageType() == WebPageInfo.PAGE_HOME) {
                llBack.setVisibility(View.GONE);
                if (webPageInfo.isShowTitleLeftImage()) {
                    Drawable drawable = getResources().getDrawable(webPageInfo.getTitleLeftImageRes());
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    myTvToolbar.setCompoundDrawablePadding(10);
                    myTvToolbar.setCompoundDrawables(drawable, null, null, null);
                } else {
                    myTvToolbar.setCompoundDrawables(null, null, null, null);
                }
            } else {
                llBack.setVisibility(View.VISIBLE);
            }
        } else {
            myLlToolbar.setVisibility(View.GONE);
        }
    }

    private void setBotoomBarState(boolean show) {
        ((MainWebActivity) getActivity()).rlBootomBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setNextPageTopToolBarState(boolean isShow, String url, String title) {
        // Title settings are always stored, but a new fragment opens only when url differs from
        // this page's default URL and is not the error page; calling with the current URL just
        // updates the fields. The new page is an inner page whose previous type is this page's
        // type.
        if (nextWebPageInfo == null) {
            nextWebPageInfo = new WebPageInfo();
        }
        nextWebPageInfo.setShowTitle(isShow);
        nextWebPageInfo.setTileName(title);
        if (!url.equals(curWebPageInfo.getDefaultUrl()) && !WebPageInfo.ERROR_PAGE.equals(url)) {
            nextWebPageInfo.setDefaultUrl(url);
            nextWebPageInfo.setCurPageType(WebPageInfo.RPAGE_INNER);
            nextWebPageInfo.setPrePageType(curWebPageInfo.getCurPageType());
            DangjianWebFragment myWebViewFragment = new DangjianWebFragment();
            myWebViewFragment.setCurWebPageInfo(nextWebPageInfo);
            ((MainWebActivity) getActivity()).replaceFragment(myWebViewFragment);
        }
    }

    @Override
    public void freeToShoot() {
        Log.d(TAG, "freeToShoot");
        // Without user info the call returns silently; the masses role gets a toast; any other
        // role opens the friend activity on the UI thread, since bridge calls come in off that
        // thread.
        if (DjMeetingModule.getDjMeetingModule().getDjUserInfoBean() == null) {
            return;
        }
        if (DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getRoleId() == DjUserInfoBean.ROLEID_MASSES) {
            //该账户没有权限
            ToastUtils.longToast(getContext(), R.string.dj_friend_no_permission);
            return;
        }
        getActivity().runOnUiThread(() -> {
            Intent toFriendIntent = new Intent(getActivity(), DjFrientActivity.class);
            toFriendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(toFriendIntent);
        });
    }

    @Override
    public void openFile(final String url) {
        Log.d(TAG, "openFile " + url);
        DjDownloadInfo downloadInfo = new DjDownloadInfo();
        downloadInfo.setUrl(url);
        downloadInfo.setDownLoadFilePath(getContext().getExternalCacheDir().getAbsolutePath() + "/" +
                url.substring(url.lastIndexOf("/")));
        DjDownLoadManager.getInstance(getContext()).downLoadAndOpenFile(getContext(), downloadInfo);
    }

    @Override
    public void setCurPageRefreshStateWhenPopBack(boolean resume) {
        if (curWebPageInfo != null) {
            curWebPageInfo.setResumeOnfresh(resume);
        }
    }

    @Override
    public void setCurPageEvent(int type) {
        Log.d(TAG,"setCurPageEvent "+type);
        // Read by onBackPress on each back key.
        curEvent = type;
    }

    @Override
    public void enterRoomWithAccount(final String ip, final String port,
                                     final String roomId, final String roomTitle,
                                     final String roomThemeType, final String memberId){
        // Theme type and member id are stored in the shared module before entering, because
        // onMeetingJoined reads them from there to post the attendance score.
        getActivity().runOnUiThread(() -> {
            DjMeetingModule djMeetingModule = DjMeetingModule.getDjMeetingModule();
            djMeetingModule.setRoomThemeType(roomThemeType);
            djMeetingModule.setMemberId(memberId);
            // Registering only when not yet registered keeps repeated entries from adding a second
            // subscription.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this); // the attendance score waits for the join
            }
            DjMeetingModule.getDjMeetingModule().getImeeting().enterMeeting(ip,port,
                    djMeetingModule.getDjUserInfoBean().getUserName(),
                    djMeetingModule.getDjUserInfoBean().getPassword(),roomId,roomThemeType,memberId);
        });
    }
    @Override
    public void enterRoomWithRoomID(String ip, String port, String roomId, String headerUrl,
                                    String roomTitle) {
        Log.d(TAG, "enterRoomWithAccount " + ip );
        // Entering by room ID unregisters first, so a join from this path posts no attendance
        // score.
        EventBus.getDefault().unregister(this);
        DjMeetingModule.getDjMeetingModule().getImeeting().enterRoomWithRoomID(ip, port, roomId,
                headerUrl,roomTitle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMeetingJoined(MeetingJoinedEvent event) throws JSONException {
        // Unregistering before the request means one join event posts one attendance score.
        EventBus.getDefault().unregister(this);
        addScore(DjMeetingModule.getDjMeetingModule().getMemberId(),
                DjMeetingModule.getDjMeetingModule().getRoomThemeType(), false);
    }

    @Override
    public String getLoginCahce() {
        // Hands the page the logged-in user's info as JSON.
        return DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().toJson();
    }

    @Override
    public void onHstBackPress() {
        // Instrumentation's synchronous key sending may not run on the main thread, so a new
        // thread sends a back key down and up as if the user pressed it.
        new Thread(() -> {
            try {
                Instrumentation inst = new Instrumentation();
                //模拟back键事件同步发送事件
                inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void refreshCurPage() {
        // preUrl stays null until a non-error page starts loading, so nothing reloads before then.
        if (preUrl != null) {
            getActivity().runOnUiThread(() -> wbMain.loadUrl(preUrl));
        }
    }

    @Override
    public void playVideo(String url, String videoName,String roomThemeType, String memberId,int playMode) {
        Log.d(TAG, "playVideo " + url +" videoName = "+videoName
        + "roomThemeType = "+roomThemeType+" memberId = "+memberId);
        // The player opens only for a non-empty URL, but the watch-video score request below is
        // sent either way.
        getActivity().runOnUiThread(() -> {
            if (!TextUtils.isEmpty(url)) {
                Intent videoIntent = new Intent(getActivity(),DjPlayerActivity.class);
                videoIntent.putExtra("videoPath", UrlUtils.conVertUrl(url));
                videoIntent.putExtra("mVideoName",videoName);
                videoIntent.putExtra("playMode",playMode);
                startActivity(videoIntent);
            }
        });
        try {
            addScore(memberId,roomThemeType,true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showCurPage(String url) {
        // Turns this fragment into the home page for url; the history flag makes
        // doUpdateVisitedHistory clear the older history once url loads.
        curWebPageInfo.setCurPageType(WebPageInfo.PAGE_HOME);
        curWebPageInfo.setDefaultUrl(url);
        curWebPageInfo.setNeedClearHistory(true);
        showTopToolBar(curWebPageInfo);
        wbMain.loadUrl(url);
    }

    public void setPreLoadPage(String url, int curPageType, int prePageType) {
        // Like setCurWebPageInfo, this only takes effect on the first load when called before the
        // view is created.
        curWebPageInfo.setNeedClearHistory(true);
        curWebPageInfo.setCurPageType(curPageType);
        curWebPageInfo.setPrePageType(prePageType);
        curWebPageInfo.setDefaultUrl(url);
    }
    private void addScore(String memberid,String roomThemeType,boolean isWatchVideo) throws JSONException{
        // Picks the watch-video or the attend-meeting request from isWatchVideo; the result and
        // any error are only logged.
        Observable<DjResult<Boolean>> score;
        if (isWatchVideo) {
            score = DjMainHttpClient.getDjMainHttpClient().watchVideo(memberid, roomThemeType);
        } else {
            score = DjMainHttpClient.getDjMainHttpClient().attendMeeting(memberid, roomThemeType);
        }
        score.subscribe(new DJHttpResultSubscriber<Boolean>() {
            @Override
            public void onSuccess(DjResult<Boolean> result) {
                Log.d(TAG, "addScore " + result.isSuccess());
            }

            @Override
            public void onErrorMsg(String errorMsg) {
                Log.d(TAG, "addScore " + errorMsg);
            }
        });
    }
}
