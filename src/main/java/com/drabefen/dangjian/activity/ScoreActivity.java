/*
 * Shows a score page in a WebView whose address comes from the cached menu list, and lets the
 * page's JavaScript call back into the screen through HstJsHook. onCreate reads the launch mode
 * and menu list, sets up the WebView and toolbar, and the first onResume picks a menu entry by
 * mode and loads its URL. Back presses step back through WebView history before closing the
 * screen. Of the bridge callbacks, only back, login data and next-page navigation do anything
 * here.
 */
package com.drabefen.dangjian.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.contract.HstJsHook;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.utils.DjMeetingModule;

import java.util.ArrayList;
import java.util.List;

public class ScoreActivity extends BaseActivity implements HstJsHook.MeetingRoomInterface {

    private HstJsHook hstJsHook;
    public WebView webView;
    ImageButton toolbarBack;
    TextView tvToolbar;

    /**
     * Title shown for the first loaded page; it is put back on the toolbar after each WebView back
     * step, because setNextPageTopToolBarState replaces the title when the page opens a new one.
     */
    private String preName;
    /**
     * Launch mode from the "mode" intent extra: 0 loads the score detail page, any other value
     * loads the MENU_SCORE_RANK entry.
     */
    private int mode;
    /**
     * Makes onResume load a page only once, so returning to this screen keeps the current WebView
     * page instead of reloading.
     */
    private boolean isFirstResume = true;
    private List<DjMenuInfo> djMenuInfoBeens;

    private static final String MENU_SCORE_INFO = "MENU_SCORE_INFO";
    private static final String MY_GRADES = "MENU_SCORE_RANK";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        // Values are read before the views are built so that mode and the menu list are ready when
        // the first onResume loads a page.
        initValues();
        initViews();
        initListeners();
    }

    @Override
    protected void initViews() {
        webView = findViewById(R.id.webView);
        toolbarBack = findViewById(R.id.my_ib_toolbar_back);
        tvToolbar = findViewById(R.id.my_tv_toolbar);
        webView.getSettings().setJavaScriptEnabled(true);

        hstJsHook = new HstJsHook();
        hstJsHook.setMeetingRoomInterface(this);
        // Pages reach the bridge as the JavaScript object "HstJsHook"; its callbacks land on the
        // MeetingRoomInterface methods below.
        webView.addJavascriptInterface(hstJsHook, "HstJsHook");
        //设置WebView为自适应多屏幕大小
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // 排版可以根据屏幕大小
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //设置WebView宽度适应手机屏幕
        webView.getSettings().setLoadWithOverviewMode(true);
        //隐藏底部滚动条
        webView.setHorizontalScrollBarEnabled(false);
        //隐藏右侧滚动条
        webView.setVerticalScrollBarEnabled(false);
        // 将图片调整到适合webView的大小
        webView.getSettings().setUseWideViewPort(true);

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int density = metric.densityDpi;
        // Picks the default zoom from screen density, for example 320 dpi gives FAR, 160 dpi gives
        // MEDIUM and 120 dpi gives CLOSE.
        if (density >= 213) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);// 远
        } else if (density >= 160) {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);// 中等
        } else {
            webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);// 近
        }

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // Every link is loaded inside this same WebView, and returning true stops the
                // system from handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The page load is cancelled whenever the certificate check fails.
                handler.cancel();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view,url);
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
        webView.setWebViewClient(webViewClient);
    }

    @Override
    protected void initValues() {
        mode = getIntent().getIntExtra("mode", 0);
        DangjianGlobleData dangjianGlobleData = DangjianGlobleData.getInstance(this);
        djMenuInfoBeens = dangjianGlobleData.getDjMenuInfoBeens();
    }

    @Override
    protected void initListeners() {
        toolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirstResume) {
            return;
        }
        isFirstResume = false;

        if (mode == 0) {
            // getDjMenuInfoBeens matches by substring, so every entry whose key contains
            // MENU_SCORE_INFO is a candidate and only the first is loaded.
            List<DjMenuInfo> listInfo = getDjMenuInfoBeens(MENU_SCORE_INFO);
            DjUserInfoBean djUserInfoBean = DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
            if (listInfo != null && listInfo.size() > 0) {
                // The chosen URL gets type=2 and the current member's id as query parameters, e.g.
                // a base ending in "info.html" becomes "info.html?type=2&memberId=<id>".
                enterPage(listInfo.get(0).getValue() + "?type=2" + "&memberId=" + djUserInfoBean.getMemberId());
                preName = getResources().getString(R.string.dj_score_detail);
                tvToolbar.setText(preName);
            }
        } else {
            // The substring filter can return keys that merely contain MENU_SCORE_RANK, so the
            // loop below stops at the first exact match.
            List<DjMenuInfo> listInfo = getDjMenuInfoBeens(MY_GRADES);
            for (DjMenuInfo djMenuInfo : listInfo) {
                if (djMenuInfo.getKey().equals(MY_GRADES)) {
                    String url = djMenuInfo.getValue();
                    // A map.html page keeps the stock user agent with "FMM003" appended; any other
                    // or empty URL replaces the user agent entirely. Either way it is set before
                    // loadUrl so the first request carries it.
                    if (!TextUtils.isEmpty(url) && url.contains("map.html")) {
                        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "FMM003");
                    } else {
                        webView.getSettings().setUserAgentString("hstdjFMM003");
                    }
                    preName = djMenuInfo.getName();
                    tvToolbar.setText(preName);
                    enterPage(url);
                    return;
                }
            }
        }
    }

    private void enterPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * Never returns null: with no matching key the result is an empty list, which callers treat as
     * nothing to load.
     */
    private List<DjMenuInfo> getDjMenuInfoBeens(String key) {

        List<DjMenuInfo> djMenuInfoList = new ArrayList<>();
        for (DjMenuInfo djMenuInfo : djMenuInfoBeens) {
            if (djMenuInfo.getKey().contains(key)) {
                djMenuInfoList.add(djMenuInfo);
            }
        }
        return djMenuInfoList;
    }

    @Override
    public void playVideo(String path, String name, String isLive, String duration, int folderId) {

    }

    @Override
    public void openFile(String path) {

    }

    @Override
    public void enterRoomWithAccount(String ip, String port, String roomId, String roomTitle, String roomThemeType, String memberId) {

    }

    @Override
    public void enterRoomWithRoomID(String ip, String port, String roomId, String headerUrl, String roomTitle) {

    }

    @Override
    public void freeToShoot() {

    }

    @Override
    public void setCurPageEvent(int curpageState) {

    }

    @Override
    public String getLoginCahce() {
        // Hands the logged-in user's data to the page as a JSON string.
        return DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().toJson();
    }

    @Override
    public void refreshCurPage() {

    }

    @Override
    public void setCurPageRefreshStateWhenPopBack(boolean isCanPullRefresh) {

    }

    @Override
    public void onHstBackPress() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages first and only closes the screen once WebView history is empty.
        if (webView.canGoBack()) {
            webView.goBack();
            tvToolbar.setText(preName);
        } else {
            finish();
        }
    }

    @Override
    public void setNextPageTopToolBarState(boolean show, String url, String title) {
        // Bridge methods are called off the main thread, so the toolbar and WebView updates are
        // posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvToolbar.setText(title);
                webView.loadUrl(url);
            }
        });
    }
}
