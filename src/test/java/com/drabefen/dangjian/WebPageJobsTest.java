/*
 * Exercises MainWebActivity and the pages it hosts, through Robolectric shadows. Helpers find the
 * topmost DangjianWebFragment, its WebView and the URL last passed to it. The js helper calls the
 * page's HstJsHook on its own looper thread, as a page script would, and then drains the main
 * looper so that posted UI work is done before the asserts. Tests log in as different accounts,
 * click tabs, push and pop pages through the bridge, and feed WebViewClient and WebChromeClient
 * callbacks by hand. They fetch served files with get to compare them with what the app shows.
 */
package com.drabefen.dangjian;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.drabefen.dangjian.activity.DjPersonActivity;
import com.drabefen.dangjian.activity.DjPlayerActivity;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.activity.ScoreActivity;
import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.contract.HstJsHook;
import com.drabefen.dangjian.fragment.DangjianWebFragment;
import com.drabefen.dangjian.http.db.DjFileDBManager;
import com.drabefen.dangjian.http.downloador.DjDownLoadManager;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.view.VlcVideoScreen;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import static android.media.MediaMetadataRetriever.METADATA_KEY_DURATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** J7-J11: the main screen's tabs, the web page host and its JS bridge, video, files and score pages. */
public class WebPageJobsTest extends StandInTest {

    /** The page on top: the last web fragment added. */
    static Fragment top(MainWebActivity main) {
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        // Scans from the newest fragment back. The loop has no lower bound, so at least one
        // DangjianWebFragment must be present; otherwise get(-1) throws.
        for (int i = fragments.size() - 1; ; i--) {
            if (fragments.get(i) instanceof DangjianWebFragment) {
                return fragments.get(i);
            }
        }
    }

    static WebView web(Fragment page) {
        // The fragment's view must already be created, since getView() is read directly.
        return page.getView().findViewById(R.id.wb_main);
    }

    static String url(WebView web) {
        // This is the last URL handed to loadUrl, including javascript: URLs (as the back-press
        // test shows), so it is not always a page address.
        return shadowOf(web).getLastLoadedUrl();
    }

    /**
     * Calls the page's HstJsHook as a page does: on the web view's bridge thread (it has a looper), while the main
     * thread waits; then runs the main looper.
     */
    static <T> T js(WebView web, Function<HstJsHook, T> call) {
        HstJsHook hook = (HstJsHook) shadowOf(web).getJavascriptInterface("HstJsHook");
        // A fresh thread for each call, so the hook runs off the main looper, as bridge calls do
        // on a device.
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        // Slot 0 holds the return value and slot 1 any throwable, so a failure on the bridge
        // thread is rethrown on the test thread.
        Object[] result = new Object[2];
        new Handler(bridge.getLooper()).post(() -> {
            try {
                result[0] = call.apply(hook);
            } catch (Throwable t) {
                result[1] = t;
            }
        });
        // quitSafely still runs the task already posted before the looper stops, and join waits
        // for it, so result is filled before it is read.
        bridge.quitSafely();
        try {
            bridge.join();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (result[1] != null) {
            throw new AssertionError((Throwable) result[1]);
        }
        // Runs whatever the hook posted to the main thread, such as fragment changes, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked") T t = (T) result[0];
        return t;
    }

    /**
     * Adapts a void hook call to js; the null result is dropped.
     */
    static void run(WebView web, Consumer<HstJsHook> call) {
        js(web, hook -> {
            call.accept(hook);
            return null;
        });
    }

    static String toast() {
        // Reads the text from the toast's custom view by R.id.toast_message. It throws if no toast
        // has been shown.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    /** A page or file as the stand-in serves it. */
    static String get(String url) {
        // Decodes the whole response as UTF-8, and any IOException becomes an assertion failure.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabsFromMenuPassTheGates() {
        MainWebActivity main = logIn("dangyuan01");
        assertEquals("视频会议", main.rbVideo.getText().toString());
        assertEquals("党务工作", main.rbWork.getText().toString());
        assertEquals("我的", main.rbMy.getText().toString());
        assertTrue(url(web(top(main))).endsWith("page/home.html"));
        // The unread marker appears later, so it is waited for rather than asserted at once.
        waitUntil(() -> main.tvNew.getVisibility() == View.VISIBLE);
        main.rbWork.performClick();
        assertTrue(url(web(top(main))).endsWith("page/work.html"));
        main.rbVideo.performClick();
        assertTrue(url(web(top(main))).endsWith("page/meeting.html"));

        // Each logIn builds a fresh main activity. For this account the work tab shows a tip
        // dialog and leaves the home tab checked.
        MainWebActivity pending = logIn("daishen01");
        pending.rbWork.performClick();
        assertEquals("您的账号正在审核中，请耐心等待",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip)).getText().toString());
        assertTrue(pending.rbHome.isChecked());

        MainWebActivity incomplete = logIn("buquan01");
        // For this account a tab click starts DjPersonActivity with intentModify set to true
        // instead of switching the page.
        incomplete.rbVideo.performClick();
        Intent person = shadowOf(incomplete).getNextStartedActivity();
        assertEquals(DjPersonActivity.class.getName(), person.getComponent().getClassName());
        assertTrue(person.getBooleanExtra("intentModify", false));

        MainWebActivity normal = logIn("qunzhong01");
        // A refused tab shows a toast and keeps home.html loaded.
        normal.rbWork.performClick();
        assertEquals("该账户没有权限", toast());
        assertTrue(url(web(top(normal))).endsWith("page/home.html"));
    }

    @Test
    public void backTwiceExitsAndNoMenuMeansLoggedOut() {
        MainWebActivity main = logIn("dangyuan01");
        // The first back press only shows a toast and keeps the activity open.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        // checkExit throws, so the System.exit on the second press becomes a catchable exception.
        // The empty checkPermission lets everything else through, including putting the old
        // manager back in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException expected) {
            // finish() must already have run when exit was attempted.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(before);
        }

        List<DjMenuInfo> menu = DangjianGlobleData.getInstance(main).getDjMenuInfoBeens();
        List<DjMenuInfo> saved = new ArrayList<>(menu);
        // The global menu list is cleared in place for a new MainWebActivity, which must then
        // start MainLoginActivity and finish. The finally block refills the list so that later
        // tests keep their menu.
        menu.clear();
        try {
            MainWebActivity expired = Robolectric.buildActivity(MainWebActivity.class).setup().get();
            assertEquals(MainLoginActivity.class.getName(),
                    shadowOf(expired).getNextStartedActivity().getComponent().getClassName());
            assertTrue(expired.isFinishing());
        } finally {
            menu.addAll(saved);
        }
    }

    @Test
    public void pagesPushPopAndHandleBack() {
        MainWebActivity main = logIn("dangyuan01");
        main.rbWork.performClick();
        Fragment work = top(main);
        // base is the shared URL prefix, found by cutting off the page path; for example, a URL
        // ending in page/work.html loses just that suffix.
        String base = url(web(work)).replace("page/work.html", "");
        assertTrue(js(web(work), HstJsHook::getLoginInfo).contains("\"userName\":\"dangyuan01\""));

        // With the toolbar flag set to true, a new fragment is pushed with the given title and a
        // visible back area, and the bottom bar hides.
        run(web(work), h -> h.setNextPageTopToolBarState(true, base + "page/news.html", "工作通知"));
        Fragment news = top(main);
        assertNotEquals(work, news);
        assertEquals(base + "page/news.html", url(web(news)));
        assertEquals("工作通知", ((TextView) news.getView().findViewById(R.id.my_tv_toolbar)).getText().toString());
        assertEquals(View.VISIBLE, news.getView().findViewById(R.id.ll_back).getVisibility());
        assertEquals(View.GONE, main.rlBootomBar.getVisibility());
        // Robolectric's WebView runs no page lifecycle, so onPageStarted is delivered by hand.
        shadowOf(web(news)).getWebViewClient().onPageStarted(web(news), url(web(news)), null);

        // Event 1: back is swallowed and the same fragment stays on top.
        run(web(news), h -> h.setCurPageEvent(1));
        main.onBackPressed();
        assertSame(news, top(main));
        // Event 2: back is handed to the page as a javascript: URL that calls onBackPress.
        run(web(news), h -> h.setCurPageEvent(2));
        main.onBackPressed();
        assertEquals("javascript:onBackPress()", url(web(news)));
        // refreshCurPage loads the page URL again, replacing the javascript: URL as the last
        // loaded one.
        run(web(news), HstJsHook::refreshCurPage);
        assertEquals(base + "page/news.html", url(web(news)));
        // Event 0, with two history entries: back calls goBack on the WebView once and keeps the
        // fragment.
        run(web(news), h -> h.setCurPageEvent(0));
        shadowOf(web(news)).pushEntryToHistory(base + "page/news.html");
        shadowOf(web(news)).pushEntryToHistory(base + "page/branch.html");
        main.onBackPressed();
        assertEquals(1, shadowOf(web(news)).getGoBackInvocations());
        assertSame(news, top(main));

        // news is marked to reload when it comes back on top. branch is then pushed with its
        // toolbar hidden.
        run(web(news), h -> h.setCurPageRefreshStateWhenPopBack(true));
        run(web(news), h -> h.setNextPageTopToolBarState(false, base + "page/branch.html", null));
        Fragment branch = top(main);
        assertEquals(View.GONE, branch.getView().findViewById(R.id.hst_toolbar).getVisibility());
        // Event 3: back pops branch. The pop completes later, so it is waited for, and then news
        // has reloaded exactly once.
        run(web(branch), h -> h.setCurPageEvent(3));
        main.onBackPressed();
        waitUntil(() -> top(main) == news);
        assertEquals(1, shadowOf(web(news)).getReloadInvocations());
        // Popping news brings back the tab's own page and shows the bottom bar again.
        main.onBackPressed();
        waitUntil(() -> top(main) == work);
        assertEquals(View.VISIBLE, main.rlBootomBar.getVisibility());
    }

    @Test
    public void failedPageShowsErrorPageAndUploadsPickAFile() {
        MainWebActivity main = logIn("dangyuan01");
        Fragment home = top(main);
        WebView web = web(home);
        // A main-frame GET for the current URL. A host-lookup error on it is expected to push a
        // new fragment that loads the bundled error page.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url(web));
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return false;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
        shadowOf(web).getWebViewClient().onReceivedError(web, request, new WebResourceError() {
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        waitUntil(() -> top(main) != home);
        assertEquals("file:///android_asset/error_page/error_page.html", url(web(top(main))));

        // A holder, so the lambda can keep the Uri[] given to the file-chooser callback.
        Uri[][] picked = new Uri[1][];
        WebView errorWeb = web(top(main));
        shadowOf(errorWeb).getWebChromeClient().onShowFileChooser(errorWeb, uris -> picked[0] = uris, null);
        // Opening the chooser starts an ACTION_CHOOSER intent. The result sent back by
        // receiveResult must reach the callback as a one-element array holding the returned data
        // Uri.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File file = new File(main.getCacheDir(), "note.txt");
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertEquals(Uri.fromFile(file), picked[0][0]);
    }

    @Test
    public void fullscreenVideoEnteredTwiceHoldsOneView() {
        MainWebActivity main = logIn("dangyuan01");
        WebView web = web(top(main));
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        ViewGroup full = top(main).getView().findViewById(R.id.fl_fullvideo);
        // Showing and hiding once must leave the container empty, so the second show holds only
        // the new view.
        chrome.onShowCustomView(new View(main), () -> { });
        chrome.onHideCustomView();
        assertEquals(0, full.getChildCount());
        View again = new View(main);
        chrome.onShowCustomView(again, () -> { });
        assertEquals(1, full.getChildCount());
        assertSame(again, full.getChildAt(0));
    }

    @Test
    public void videoFromPagePlaysPausesSeeksAndScores() {
        MainWebActivity main = logIn("dangyuan01");
        main.rbVideo.performClick();
        WebView page = web(top(main));
        String base = url(page).replace("page/meeting.html", "");
        String scores = base + "page/score.html?memberId=2";
        // split(...).length is one more than the count of the marker text in the page (when the
        // page does not end with it). A later rise of one therefore means one new record.
        int watched = get(scores).split("观看视频").length;
        String video = base + "files/study.wav";
        // Gives the URL a 1000 ms duration in the metadata shadow, which the player shows as
        // 00:00:01.
        ShadowMediaMetadataRetriever.addMetadata(video, METADATA_KEY_DURATION, "1000");
        run(page, h -> h.playVideo(video, "党课录音", "3", "2", 0));
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(DjPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("党课录音", play.getStringExtra("mVideoName"));

        DjPlayerActivity player = Robolectric.buildActivity(DjPlayerActivity.class, play).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("党课录音", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        VlcVideoScreen screen = player.findViewById(R.id.vlc_video);
        assertTrue(screen.vlcVideoView.isPlaying());
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.tv_time_total)).getText().toString());
        player.findViewById(R.id.ib_play).performClick();
        assertFalse(screen.vlcVideoView.isPlaying());
        SeekBar bar = player.findViewById(R.id.pb_progress);
        // Progress 50 on a 1000 ms clip seeks to 500 ms.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(500, screen.vlcVideoView.getCurrentPosition());
        long t = SystemClock.uptimeMillis();
        // A 100 px leftward drag (x from 300 to 200, y at 100) moves the position from 500 back to
        // 0. All three events share one timestamp.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            screen.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], e[1], 100, 0));
        }
        assertEquals(0, screen.vlcVideoView.getCurrentPosition());
        player.findViewById(R.id.ib_play).performClick();
        assertTrue(screen.vlcVideoView.isPlaying());
        // The fullscreen button must request landscape orientation.
        player.findViewById(R.id.iv_player_fullscreen).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // The watch record reaches the server later, so the score page is polled until it shows
        // one more.
        waitUntil(() -> get(scores).split("观看视频").length == watched + 1);
    }

    @Test
    public void fileFromPageDownloadsOnceThenReusesIt() throws Exception {
        // the download singletons keep the context and database of the test that made them: made afresh here
        for (String[] single : new String[][]{{"http.db.DjFileDBManager", "mDjFileDBManager"},
                {"http.downloador.DjDownLoadManager", "djDownLoadManager"}}) {
            java.lang.reflect.Field f = Class.forName("com.drabefen.dangjian." + single[0]).getDeclaredField(single[1]);
            f.setAccessible(true);
            f.set(null, null);
        }
        // Both singletons were reset to null above, before this login.
        MainWebActivity main = logIn("dangyuan01");
        WebView home = web(top(main));
        String plan = url(home).replace("page/home.html", "files/1.txt");
        // Two opens in one bridge call: the second arrives while the first is downloading and is
        // refused with a toast.
        run(home, h -> {
            h.openFile(plan);
            h.openFile(plan.replace("1.txt", "2.txt"));
        });
        assertEquals("有文件正在下载，请稍后", toast());
        // When the download ends, an ACTION_VIEW intent with type text/plain opens the file.
        Intent view = waitForStart(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The database maps the URL to the local path, and the file there must match what the
        // server serves byte for byte.
        String path = DjFileDBManager.getInstance(main).query(plan);
        assertEquals(get(plan), new String(java.nio.file.Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        assertFalse(DjDownLoadManager.getInstance(main).isDownLoading());

        // Opening the same URL again starts no download and opens the same Uri as before.
        run(home, h -> h.openFile(plan));
        assertFalse(DjDownLoadManager.getInstance(main).isDownLoading());
        assertEquals(view.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void scorePagesLoadTheirMenuUrls() {
        MainWebActivity main = logIn("dangyuan01");
        main.rbMy.performClick();
        main.findViewById(R.id.iv_user).performClick();
        DjPersonActivity person = Robolectric.buildActivity(DjPersonActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        person.findViewById(R.id.layout_integral).performClick();
        ScoreActivity detail = Robolectric.buildActivity(ScoreActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        // The detail page's URL carries the logged-in member's id, 2.
        assertTrue(url(detail.webView).endsWith("page/score.html?type=2&memberId=2"));
        assertTrue(get(url(detail.webView)).contains("李红梅 学分"));
        assertEquals("积分明细", ((TextView) detail.findViewById(R.id.my_tv_toolbar)).getText().toString());

        person.findViewById(R.id.layout_rank).performClick();
        ScoreActivity rank = Robolectric.buildActivity(ScoreActivity.class,
                shadowOf(person).getNextStartedActivity()).setup().get();
        String rankUrl = url(rank.webView);
        assertTrue(rankUrl.endsWith("page/rank.html"));
        assertEquals("学分排名", ((TextView) rank.findViewById(R.id.my_tv_toolbar)).getText().toString());

        // The bridge on a ScoreActivity page also returns the login info, with the same memberId.
        assertTrue(js(detail.webView, HstJsHook::getLoginInfo).contains("\"memberId\":\"2\""));
        // Here the next-page call loads the URL into the same web view and sets the toolbar title,
        // rather than pushing a fragment.
        run(detail.webView, h -> h.setNextPageTopToolBarState(true, rankUrl, "学分排名"));
        assertEquals(rankUrl, url(detail.webView));
        assertEquals("学分排名", ((TextView) detail.findViewById(R.id.my_tv_toolbar)).getText().toString());
    }
}
