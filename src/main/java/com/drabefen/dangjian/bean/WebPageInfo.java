/*
 * Holds the display settings for one in-app web page: the title text and whether it shows, whether
 * the bottom navigation shows, an optional left title image, the URL, whether to clear history,
 * and whether to refresh on resume. curPageType and prePageType take the PAGE_HOME, PAGE_SETTING
 * or RPAGE_INNER codes, and both start at 0, the PAGE_HOME code. defaultUrl starts as ERROR_PAGE,
 * so a page that is never given a URL keeps pointing at the bundled error page.
 */
package com.drabefen.dangjian.bean;

public class WebPageInfo {
    /**
     * 默认错误页面链接
     **/
    public static final String ERROR_PAGE = "file:///android_asset/error_page/error_page.html";

    // home两个标签页的，首页页面
    public static final int PAGE_HOME = 0;
    // home两个标签页的，设置页面
    public static final int PAGE_SETTING = 1;

    // 其他应用内网页，如设置页面中的网页
    public static final int RPAGE_INNER = 2;


    // 标题
    private String tileName;
    // 是否显示标题
    private boolean isShowTitle;
    // 是否显示底部导航
    private boolean isShowBottom;
    // 默认页面链接
    private String defaultUrl = ERROR_PAGE;
    //是否需要清除历史记录
    private boolean needClearHistory = false;
    // 当前web页面的类型
    private int curPageType = 0;
    /**
     * The previous page type; like curPageType, it starts at 0, the PAGE_HOME code.
     */
    private int prePageType = 0;
    // 是否恢复刷新Web页面
    private boolean resumeOnfresh = false;

    public boolean isShowTitle() {
        return isShowTitle;
    }

    public void setShowTitle(boolean showTitle) {
        isShowTitle = showTitle;
    }

    public String getTileName() {
        return tileName;
    }

    public void setTileName(String tileName) {
        this.tileName = tileName;
    }

    public boolean isShowBottom() {
        return isShowBottom;
    }

    public void setShowBottom(boolean showBottom) {
        isShowBottom = showBottom;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public void setDefaultUrl(String defaultUrl) {
        // Passing null replaces ERROR_PAGE; the error page serves as a fallback only as the
        // initial value.
        this.defaultUrl = defaultUrl;
    }

    public int getCurPageType() {
        return curPageType;
    }

    public void setCurPageType(int curPageType) {
        this.curPageType = curPageType;
    }

    public int getPrePageType() {
        return prePageType;
    }

    public void setPrePageType(int prePageType) {
        this.prePageType = prePageType;
    }


    public boolean isNeedClearHistory() {
        return needClearHistory;
    }

    public void setNeedClearHistory(boolean needClearHistory) {
        this.needClearHistory = needClearHistory;
    }

    public boolean isShowTitleLeftImage() {
        // This field and titleLeftImageRes are declared below the accessors. They default to false
        // and 0, so no left image shows until both are set.
        return isShowTitleLeftImage;
    }

    public void setShowTitleLeftImage(boolean showTitleLeftImage) {
        isShowTitleLeftImage = showTitleLeftImage;
    }

    public int getTitleLeftImageRes() {
        return titleLeftImageRes;
    }

    public void setTitleLeftImageRes(int titleLeftImageRes) {
        this.titleLeftImageRes = titleLeftImageRes;
    }

    //左侧是否需要显示图片,默认是不显示的。
    private boolean isShowTitleLeftImage;
    /**
     * The resource id of the left title image; it stays 0 until it is set.
     */
    private int titleLeftImageRes;

    public boolean isResumeOnfresh() {
        return resumeOnfresh;
    }

    public void setResumeOnfresh(boolean resumeOnfresh) {
        this.resumeOnfresh = resumeOnfresh;
    }
}
