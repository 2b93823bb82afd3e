/*
 * Checks the main screen's My tab and the pages it opens, per account role, under Robolectric
 * against a local HTTP server. openMyTab logs an account in and keeps the main activity and the
 * tab's view in main and my, which most tests then read through text, rows and tap. answer and
 * deliver reuse the app's own clients, so a test can check stored server state, or hand an answer
 * by reflection to a screen's callback after that screen has gone. Tests that stop the server or
 * hold its monitor rely on the server field set up by StandInTest.
 */
package com.drabefen.dangjian.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.StandInTest;
import com.drabefen.dangjian.activity.DangjianAboutActivity;
import com.drabefen.dangjian.activity.DangjianDownloadActivity;
import com.drabefen.dangjian.activity.DjPersonActivity;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.fragment.DangjianMyFragment;
import com.drabefen.dangjian.fragment.DangjianPasswdFragment;
import com.drabefen.dangjian.fragment.DangjianWebFragment;
import com.drabefen.dangjian.http.downloador.DjDownLoadManager;
import com.drabefen.dangjian.http.downloador.DownLoadTask;
import com.drabefen.dangjian.http.net.DjMainHttpClient;
import com.drabefen.dangjian.http.net.DjResult;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.view.DjLinerEditText;
import com.drabefen.dangjian.view.DjLinerTimerPick;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import okhttp3.Call;
import okhttp3.Response;
import stubserver.DjStubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J12-J20: the My tab of the main screen and what it opens, for members logged in through the login screen. */
public class MyTabJobTest extends StandInTest {
    /**
     * Set by openMyTab and replaced on each call, so a test that opens the tab twice reads the
     * newest screen.
     */
    MainWebActivity main;
    View my;

    /** Starts the app, logs the account in on the login screen and opens the My tab of the main screen. */
    void openMyTab(String account) {
        main = logIn(account);
        main.findViewById(R.id.rb_my).performClick();
        waitUntil(() -> true);
        // The fragment is found by its class name as tag; getView stays null until it has built
        // its view, so the lookup follows the tab click and the wait.
        my = main.getSupportFragmentManager().findFragmentByTag(DangjianMyFragment.class.getName()).getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown, otherwise the message view's text from the app's
        // toast layout.
        return t == null ? null : text(t.getView(), R.id.toast_message);
    }

    /**
     * Each row is a compound view holding an et_content field; the outer id picks the row, the
     * inner id its field.
     */
    static void type(View root, int row, String text) {
        ((EditText) root.findViewById(row).findViewById(R.id.et_content)).setText(text);
    }

    static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no convert view, so this works whether
            // or not the list has been laid out; titles come back in adapter order.
            names.add(text(list.getAdapter().getView(i, null, list), R.id.tv_dj_settingname));
        }
        return names;
    }

    /** Taps the row of that name and returns the view on top of the main screen's content. */
    View tap(ListView list, String name) {
        int i = rows(list).indexOf(name);
        // A name not in the list gives index -1; with a null view, performItemClick only passes
        // the position and id to the listener.
        list.performItemClick(null, i, i);
        waitUntil(() -> true);
        // Returns the view of whatever fragment then sits in fl_content, which is the page the row
        // opened.
        return top().getView();
    }

    Fragment top() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    /** Waits for the stand-in's answer to one of the app's own requests. */
    static <T> T answer(Observable<DjResult<T>> request) {
        List<DjResult<T>> got = new ArrayList<>();
        request.subscribe(got::add);
        waitUntil(() -> !got.isEmpty());
        // Subscribes with only an onNext and waits for the first value; an error adds nothing to
        // the list. An unsuccessful result returns null, which j16 uses to show a refused login.
        return got.get(0).isSuccess() ? got.get(0).getData() : null;
    }

    @Test
    public void j12HeaderMenuPointsAndScoreDetail() {
        openMyTab("shuji01");
        waitUntil(() -> text(my, R.id.tv_my_signmsg).equals("积分 5　排名 1"));
        assertEquals("王建国", text(my, R.id.tv_name));
        assertEquals("第一党支部", text(my, R.id.tv_org));
        ListView list = my.findViewById(R.id.lv_dj_setting);
        // a secretary sees the branch pages; one who joined as a party member has no archive
        assertEquals(Arrays.asList("我的消息", "支部信息", "文件下载", "支部统计", "我的学分", "修改密码", "设置"), rows(list));
        // Row 0 is built fresh so that both its red-dot count and the dot's visibility can be
        // read.
        View notice = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(notice, R.id.tv_redpoint));
        assertEquals(View.VISIBLE, notice.findViewById(R.id.tv_redpoint).getVisibility());

        my.findViewById(R.id.tv_my_signmsg).performClick();
        waitUntil(() -> top() instanceof DangjianWebFragment && top().getView() != null);
        assertEquals("积分明细", text(top().getView(), R.id.my_tv_toolbar));
        String url = Shadows.shadowOf((WebView) top().getView().findViewById(R.id.wb_main)).getLastLoadedUrl();
        // The score detail page is served on port 2226 with type=2 and the member id in its query.
        assertTrue(url, url.endsWith(":2226/page/score.html?type=2&memberId=1"));
    }

    @Test
    public void j12SignInfoAndScoreOnOneRequestEachAnswerTheirCaller() throws Exception {
        // Both requests share one HttpRequest, built here with a null context, so no screen is
        // involved.
        HttpRequest request = new HttpRequest(null);
        List<String> signInfo = new CopyOnWriteArrayList<>(), score = new CopyOnWriteArrayList<>();
        request.djRequestSignInfo(answeredPaths(signInfo), "1");
        request.djQueryScore(answeredPaths(score), "1");
        // After two answers in total, each list must hold only its own path; a crossed answer
        // would show as the other path, or as a fail entry.
        waitUntil(() -> signInfo.size() + score.size() == 2);
        assertEquals(Arrays.asList(HttpRequest.QUERY_SIGN_INFO), signInfo);
        assertEquals(Arrays.asList(HttpRequest.QUERY_SCORE), score);
    }

    /**
     * Records the answered request's encoded path, or "fail " plus the code; the lists are
     * copy-on-write because the callbacks run on the client's threads.
     */
    static HttpCallback answeredPaths(List<String> paths) {
        return new HttpCallback() {
            public void success(Call call, Response response) {
                paths.add(call.request().url().encodedPath());
            }

            public void fail(Call call, int code) {
                paths.add("fail " + code);
            }
        };
    }

    @Test
    public void j12RecreatedViewTracksItsRequests() throws Exception {
        openMyTab("dangyuan01");
        Fragment mine = main.getSupportFragmentManager().findFragmentByTag(DangjianMyFragment.class.getName());
        // the tab's view is destroyed and made again, its requests sent anew
        main.getSupportFragmentManager().beginTransaction().detach(mine).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(mine).commitNow();
        Field field = DangjianMyFragment.class.getDeclaredField("compositeDisposable");
        field.setAccessible(true);
        // The private compositeDisposable is read by reflection; after the view is rebuilt it must
        // exist and hold exactly one disposable.
        CompositeDisposable requests = (CompositeDisposable) field.get(mine);
        assertNotNull(requests);
        assertEquals(1, requests.size());
    }

    /**
     * Lets a test pass the request to make as a lambda that receives the callback.
     */
    interface Request {
        void send(HttpCallback callback) throws Exception;
    }

    /** Has the app's HTTP client hand the stand-in's answer to a screen's callback, on its thread; returns what that threw. */
    static Throwable deliver(Object callback, Request request) throws Exception {
        // The screen's callback is wrapped so anything it throws on the client thread is caught
        // and handed back through the future, while a failed request completes with an
        // AssertionError. Null means the callback ran without throwing.
        HttpCallback target = (HttpCallback) callback;
        CompletableFuture<Throwable> thrown = new CompletableFuture<>();
        request.send(new HttpCallback() {
            public void success(Call call, Response response) {
                try {
                    target.success(call, response);
                    thrown.complete(null);
                } catch (Throwable t) {
                    thrown.complete(t);
                }
            }

            public void fail(Call call, int code) {
                thrown.complete(new AssertionError("failed: " + code));
            }
        });
        waitUntil(thrown::isDone);
        // get does not block here, since waitUntil has already seen the future done.
        return thrown.get();
    }

    @Test
    public void j13RepliesAfterLeavingAreDropped() throws Exception {
        // A screen of its own is built from the logged-in screen's intent, so the test can drive
        // pause, stop and destroy itself.
        ActivityController<MainWebActivity> screen = Robolectric.buildActivity(MainWebActivity.class, logIn("dangyuan01").getIntent()).setup();
        Fragment mine = screen.get().getSupportFragmentManager().findFragmentByTag(DangjianMyFragment.class.getName());
        // Waits until the score has arrived, the line no longer starting with zero points, so the
        // later delivery reaches a fragment that already had data.
        waitUntil(() -> !text(mine.getView(), R.id.tv_my_signmsg).startsWith("积分 0"));
        screen.pause().stop().destroy();
        // the score's answer, and a sign-in's of the same form (rank and points), reach the tab after its screen has closed
        for (String name : new String[]{"querySignInfoCallback", "requestSignInCallback"}) {
            Field callback = DangjianMyFragment.class.getDeclaredField(name);
            callback.setAccessible(true);
            // Both callbacks get an answer to a score query for member 2, sent with the destroyed
            // screen as context; each must run without throwing.
            assertNull(deliver(callback.get(mine), c -> new HttpRequest(screen.get()).djQueryScore(c, "2")));
        }
    }

    @Test
    public void j13SignInOnceAddsPoints() {
        openMyTab("dangyuan01");
        waitUntil(() -> text(my, R.id.tv_my_signmsg).equals("积分 3　排名 2"));
        View sign = my.findViewById(R.id.tv_my_sign);
        assertTrue(sign.isEnabled());
        sign.performClick();
        // The button is disabled on click, before any answer, so a second tap cannot sign in
        // twice; then points rise from 3 to 4 while the rank stays 2.
        assertFalse(sign.isEnabled());
        waitUntil(() -> text(my, R.id.tv_my_signmsg).equals("积分 4　排名 2"));
        assertEquals("签到成功", toast());
        assertEquals("已签到", text(my, R.id.tv_my_sign));

        // the next visit asks the stand-in: signed in today, the points kept
        DjMeetingModule.getDjMeetingModule().setSignIn(false);
        openMyTab("dangyuan01");
        waitUntil(() -> text(my, R.id.tv_my_signmsg).equals("积分 4　排名 2"));
        assertFalse(my.findViewById(R.id.tv_my_sign).isEnabled());
        assertEquals("已签到", text(my, R.id.tv_my_sign));
    }

    @Test
    public void j14ProfileShowsTheMember() {
        openMyTab("shuji01");
        waitUntil(() -> text(my, R.id.tv_my_signmsg).equals("积分 5　排名 1"));
        my.findViewById(R.id.tv_name).performClick();
        // The name tap queues the profile intent; waitForStart returns it and it is built into a
        // real activity here.
        Activity person = Robolectric.buildActivity(DjPersonActivity.class, waitForStart(main)).setup().get();
        View v = person.getWindow().getDecorView();
        assertEquals("个人信息", text(v, R.id.my_tv_toolbar));
        assertEquals("王建国", text(v, R.id.tv_name));
        assertEquals("第一党支部支部书记", text(v, R.id.tv_member));
        assertEquals("5", text(v, R.id.tv_integral));
        assertEquals("1", text(v, R.id.tv_ranking));
        // fields and rows are parallel arrays, entry i of one belonging to entry i of the other,
        // so both must keep the same length and order.
        String[] fields = {"shuji01", "13800000001", "男", "110101197503010016", "市发展改革委"};
        int[] rows = {R.id.dlt_user_name, R.id.dlt_phone, R.id.dlt_sex, R.id.dlt_sfz, R.id.dlt_zw};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(fields[i], ((DjLinerEditText) v.findViewById(rows[i])).getText());
        }
        assertEquals("1975-03-01", ((DjLinerTimerPick) v.findViewById(R.id.dlt_birthday)).getText());
        assertEquals("1998-07-01", ((DjLinerTimerPick) v.findViewById(R.id.dlt_rd_time)).getText());
        // Profile rows open read-only, as the account row's disabled inner field shows.
        assertFalse(v.findViewById(R.id.dlt_user_name).findViewById(R.id.et_content).isEnabled());
        // a required row without a title keeps its "*" through being locked and unlocked
        DjLinerEditText untitled = new DjLinerEditText(person, Robolectric.buildAttributeSet().addAttribute(R.attr.djnonull, "true").build());
        untitled.setEditable(false);
        untitled.setEditable(true);
        assertEquals("*", text(untitled, R.id.tv_name));
        DjLinerTimerPick untitledDate = new DjLinerTimerPick(person, Robolectric.buildAttributeSet().addAttribute(R.attr.djnonull, "true").build());
        untitledDate.setEditable(false);
        untitledDate.setEditable(true);
        assertEquals("*", text(untitledDate, R.id.tv_name));
    }

    @Test
    public void j15IncompleteProfileEditedAvatarUploadedAndSaved() throws Exception {
        openMyTab("buquan01");
        // the meeting tab sends a member with an incomplete profile to the profile, in edit mode
        main.findViewById(R.id.rb_meeting).performClick();
        DjPersonActivity person = Robolectric.buildActivity(DjPersonActivity.class, waitForStart(main)).setup().get();
        View v = person.getWindow().getDecorView();
        assertEquals("修改资料", text(v, R.id.my_tv_toolbar));
        assertEquals("保存", text(v, R.id.my_tv_action));
        type(v, R.id.dlt_user_full_name, "周新");
        type(v, R.id.dlt_sfz, "110101197503010016");
        // rb_right chooses the sex that the saved record later reports as memberSex 1.
        v.findViewById(R.id.rb_right).performClick();
        pickAvatar(person);

        // another member's ID card is refused with the stand-in's message; the page stays in edit mode
        v.findViewById(R.id.my_tv_action).performClick();
        waitUntil(() -> "身份证号已注册".equals(toast()));
        assertEquals("修改资料", text(v, R.id.my_tv_toolbar));

        type(v, R.id.dlt_sfz, "110101199001010011");
        v.findViewById(R.id.my_tv_action).performClick();
        waitUntil(() -> text(v, R.id.my_tv_toolbar).equals("个人信息"));
        assertEquals("周新", text(v, R.id.tv_name));
        // Member 6's record is read back through the app's own client, so the check covers what
        // the server stored, not what the page shows.
        DjUserInfoBean saved = answer(DjMainHttpClient.getDjMainHttpClient().queryMemberById("6"));
        assertEquals("周新", saved.getMemberName());
        assertEquals("110101199001010011", saved.getCardNum());
        assertEquals(1, saved.getMemberSex());
        assertFalse(saved.isNeedComplete());
        // The head portrait is a path on the port-2226 server; fetching it must return the three
        // bytes pickAvatar wrote, which shows the upload carried the file.
        byte[] served = new URL("https://127.0.0.1:2226/" + saved.getHeadPortrait()).openStream().readAllBytes();
        assertArrayEquals(new byte[]{1, 2, 3}, served);
    }

    @Test
    public void j16ChangePassword() throws Exception {
        openMyTab("qunzhong01");
        // not a party member: no sign-in, no organisation, only the archive of the member pages
        assertEquals(View.GONE, my.findViewById(R.id.tv_my_sign).getVisibility());
        assertEquals(View.GONE, my.findViewById(R.id.tv_org).getVisibility());
        ListView list = my.findViewById(R.id.lv_dj_setting);
        assertEquals(Arrays.asList("我的档案", "修改密码", "设置"), rows(list));

        View page = tap(list, "修改密码");
        // Opening the password page makes the bottom bar INVISIBLE; it is VISIBLE again once a
        // change succeeds.
        assertEquals(View.INVISIBLE, main.rlBootomBar.getVisibility());
        // a password row takes only the password characters, also once its show box is ticked
        EditText typed = page.findViewById(R.id.det_new_passwd).findViewById(R.id.et_content);
        typed.getText().append("ab c密");
        page.findViewById(R.id.det_new_passwd).findViewById(R.id.cb_show_passwd).performClick();
        typed.getText().append("d e");
        // Text is appended rather than set, so the field's filtering applies: spaces and the
        // non-Latin character are dropped both before and after the show box is ticked, leaving
        // abcde.
        assertEquals("abcde", typed.getText().toString());
        type(page, R.id.det_orgin_passwd, "abc123");
        type(page, R.id.det_new_passwd, "new456");
        type(page, R.id.det_new_passwd_again, "new457");
        page.findViewById(R.id.bt_sure).performClick();
        // The mismatch is caught on the page itself, so its toast is read at once; the wrong old
        // password needs a server answer, hence the wait below.
        assertEquals("两次输入的新密码不一致", toast());

        type(page, R.id.det_new_passwd_again, "new456");
        type(page, R.id.det_orgin_passwd, "wrong1");
        page.findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "原密码错误".equals(toast()));

        type(page, R.id.det_orgin_passwd, "abc123");
        page.findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> "密码修改成功".equals(toast()));
        assertTrue(top() instanceof DangjianMyFragment);
        assertEquals(View.VISIBLE, main.rlBootomBar.getVisibility());
        DjMainHttpClient client = DjMainHttpClient.getDjMainHttpClient();
        assertEquals("qunzhong01", answer(client.djRequestLogin("qunzhong01", "new456")).getUserName());
        // Logging in again must succeed with the new password and fail with the old one, for which
        // answer returns null.
        assertNull(answer(client.djRequestLogin("qunzhong01", "abc123")));
    }

    @Test
    public void j16PasswordAnswerAfterLeavingIsDropped() throws Exception {
        openMyTab("dangyuan01");
        tap(my.findViewById(R.id.lv_dj_setting), "修改密码");
        // The page is kept before going back, so its private httpCallback can be fed a late
        // answer, a wrong-old-password reply for member 2, after the page has gone.
        Fragment page = top();
        main.onBackPressed();
        waitUntil(() -> top() instanceof DangjianMyFragment);
        Field callback = DangjianPasswdFragment.class.getDeclaredField("httpCallback");
        callback.setAccessible(true);
        assertNull(deliver(callback.get(page), c -> new HttpRequest(main).djUpdatePassword("2", "wrong1", "new456", c)));
    }

    @Test
    public void j17SettingsClearCacheAndAbout() throws Exception {
        openMyTab("daishen01");
        // a member awaiting review: no sign-in, no member pages, and the profile stays shut
        assertEquals(View.GONE, my.findViewById(R.id.tv_my_sign).getVisibility());
        ListView list = my.findViewById(R.id.lv_dj_setting);
        assertEquals(Arrays.asList("修改密码", "设置"), rows(list));
        my.findViewById(R.id.tv_name).performClick();
        assertEquals("您的账号正在审核中，请耐心等待", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_tip));
        // The name tap shows the review dialog instead of starting the profile, so no activity is
        // queued.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        File cached = new File(main.getCacheDir(), "page.cache");
        // A 2048-byte cache file gives the cache-size row something to count, so it reads in KB.
        Files.write(cached.toPath(), new byte[2048]);
        ListView settings = tap(list, "设置").findViewById(R.id.lv_dj_setting);
        ListAdapter rows = settings.getAdapter();
        assertTrue(text(rows.getView(0, null, settings), R.id.tv_setting_msg).endsWith("KB"));
        settings.performItemClick(null, 0, 0);
        Dialog sure = ShadowDialog.getLatestDialog();
        // Cancel closes the confirmation and keeps the file; the second round below confirms,
        // which deletes it, closes the dialog and makes the row read 0.0B.
        sure.findViewById(R.id.bt_cancel).performClick();
        assertTrue(cached.exists());
        settings.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        assertFalse(cached.exists());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0.0B", text(rows.getView(0, null, settings), R.id.tv_setting_msg));

        // Row 1 starts the about screen, whose content root's first child shows the app name and,
        // on the next line, the version.
        settings.performItemClick(null, 1, 1);
        Intent about = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(DangjianAboutActivity.class.getName(), about.getComponent().getClassName());
        TextView shown = (TextView) ((ViewGroup) Robolectric.buildActivity(DangjianAboutActivity.class, about)
                .setup().get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("党建\n版本 1.0.0", shown.getText().toString());
    }

    /** Scrolled to its end, a finger drawn up the list: the pull-to-load-more gesture. */
    static void pullUp(RecyclerView list, View layout) {
        // Scrolls to the last item and waits until the list cannot scroll further down, so the
        // gesture counts as pulling at the end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(() -> !list.canScrollVertically(1));
        long t = SystemClock.uptimeMillis();
        // All events share one time: a down at y 400, moves to 300 and 100, and an up at 100 at x
        // 100, a 300-pixel upward pull. They go to the refresh layout rather than the list, so its
        // load-more handling sees them.
        int[][] moves = {{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}};
        for (int[] m : moves) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, m[0], 100, m[1], 0));
        }
        waitUntil(() -> true);
    }

    @Test
    public void j18FileDownloads() throws Exception {
        openMyTab("dangyuan01");
        tap(my.findViewById(R.id.lv_dj_setting), "文件下载");
        DangjianDownloadActivity files = Robolectric.buildActivity(DangjianDownloadActivity.class, waitForStart(main)).setup().get();
        RecyclerView list = files.findViewById(R.id.lv_dj_file);
        ViewGroup refresh = files.findViewById(R.id.refreshLayout);
        waitUntil(() -> list.getAdapter().getItemCount() == 15);
        pullUp(list, refresh);
        // The first page holds 15 files and the pull adds 2 more; a second pull adds none, and the
        // layout's third child shows the no-more text.
        waitUntil(() -> list.getAdapter().getItemCount() == 17);
        pullUp(list, refresh);
        assertEquals(17, list.getAdapter().getItemCount());
        assertEquals("暂无更多数据", ((TextView) refresh.getChildAt(2)).getText().toString());

        EditText search = files.findViewById(R.id.et_dj_file);
        search.setText("没有的文件");
        files.findViewById(R.id.bt_dj_search).performClick();
        // An unmatched search empties the list and shows the tips view.
        waitUntil(() -> files.findViewById(R.id.tv_tips).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        search.setText("通知");
        files.findViewById(R.id.bt_dj_search).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        // Measuring and laying out at 320 by 400 gives the list a size, so a holder exists for
        // position 0.
        list.layout(0, 0, 320, 400);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("支部工作通知.txt", text(row, R.id.tv_file_name));
        View button = row.findViewById(R.id.bt_file_download);
        View progress = row.findViewById(R.id.ll_progress);

        // on the mobile network the dialog asks first; its exit button starts nothing
        button.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("取消", text(ask.getWindow().getDecorView(), R.id.exit_textview));
        assertEquals("继续", text(ask.getWindow().getDecorView(), R.id.continue_textview));
        ask.findViewById(R.id.exit_textview).performClick();
        assertFalse(ask.isShowing());
        // Exit leaves the progress row hidden, so no download started.
        assertEquals(View.GONE, progress.getVisibility());

        // cancelled while the stand-in (held by this test) has not answered: nothing kept, nothing opened
        Field tasks = DjDownLoadManager.class.getDeclaredField("tasks");
        Field call = DownLoadTask.class.getDeclaredField("call");
        tasks.setAccessible(true);
        // tasks and call are private fields of the download manager and its task, opened by
        // reflection to see when the request has been made.
        call.setAccessible(true);
        // The server object's monitor is held through the whole block. The test waits until the
        // first task's call is set, so the second tap cancels a request already sent, and the
        // button's tag is cleared at once.
        synchronized (server) {
            button.performClick();
            ask.findViewById(R.id.continue_textview).performClick();
            assertEquals(View.VISIBLE, progress.getVisibility());
            List<?> running = (List<?>) tasks.get(DjDownLoadManager.getInstance(files));
            Object task = running.get(0);
            waitUntil(() -> get(call, task) != null);
            button.performClick();
            assertNull(button.getTag());
        }
        // Once the monitor is released the progress row hides again, no file exists under
        // Hst/download, and nothing is opened.
        waitUntil(() -> progress.getVisibility() == View.GONE);
        File saved = new File(android.os.Environment.getExternalStorageDirectory(), "Hst/download/支部工作通知.txt");
        assertFalse(saved.exists());
        assertNull(Shadows.shadowOf(files).getNextStartedActivity());

        button.performClick();
        ask.findViewById(R.id.continue_textview).performClick();
        // A fresh tap and continue run the download through: a text/plain view intent starts,
        // progress reads 100%, and the saved file holds the served text.
        Intent open = waitForStart(files);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("text/plain", open.getType());
        assertEquals("100%", text(row, R.id.tv_progress));
        assertEquals("支部工作通知\n本月主题党日定于最后一个周五举行，请全体党员参加。\n", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));

        // a downloaded file opens at once
        button.performClick();
        // No network dialog is asked this time.
        assertFalse(ask.isShowing());
        assertEquals(Intent.ACTION_VIEW, Shadows.shadowOf(files).getNextStartedActivity().getAction());
    }

    /**
     * Lets a lambda read a reflected field; the checked IllegalAccessException is rethrown as an
     * AssertionError, so the lambda need not declare it.
     */
    static Object get(Field field, Object owner) {
        try {
            return field.get(owner);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j19MenuEntryOpensItsPage() {
        openMyTab("dangyuan01");
        View page = tap(my.findViewById(R.id.lv_dj_setting), "我的学分");
        assertTrue(top() instanceof DangjianWebFragment);
        assertEquals("我的学分", text(page, R.id.my_tv_toolbar));
        String url = Shadows.shadowOf((WebView) page.findViewById(R.id.wb_main)).getLastLoadedUrl();
        // This row opens score.html with no query, unlike the score detail page in j12, which adds
        // type and memberId.
        assertTrue(url, url.endsWith(":2226/page/score.html"));
    }

    @Test
    public void j20LogOutReachesLoginScreen() {
        openMyTab("dangyuan01");
        my.findViewById(R.id.bt_loginout).performClick();
        Intent next = Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        Activity login = Robolectric.buildActivity(MainLoginActivity.class, next).setup().get();
        // Logout queues the login screen and finishes main; the login screen built from that
        // intent shows the account's user name filled in.
        assertEquals("dangyuan01", text(login.getWindow().getDecorView(), R.id.et_uname));
    }

    /** Taps the profile's avatar and picks a small picture in the album. */
    static void pickAvatar(DjPersonActivity person) throws Exception {
        // The avatar click starts the album for a result; a three-byte png in the cache is
        // returned as the only Photo under the album's result key.
        person.findViewById(R.id.iv_photo).performClick();
        Intent album = Shadows.shadowOf(person).getNextStartedActivityForResult().intent;
        File picture = new File(person.getCacheDir(), "head.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        ArrayList<Photo> picked = new ArrayList<>(Arrays.asList(new Photo(Uri.fromFile(picture), "head.png", "image/png", 0)));
        Shadows.shadowOf(person).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", picked));
    }

    @Test
    public void j15FailedAvatarUploadSaysSoAndADiscardedAvatarIsNotSaved() throws Exception {
        openMyTab("dangyuan01");
        // Waits for the score to load before opening the profile.
        waitUntil(() -> !text(my, R.id.tv_my_signmsg).equals("积分 0　排名 0"));
        my.findViewById(R.id.tv_name).performClick();
        DjPersonActivity person = Robolectric.buildActivity(DjPersonActivity.class, waitForStart(main)).setup().get();
        View v = person.getWindow().getDecorView();
        // The first action tap switches the page to edit mode, so the avatar can be picked.
        v.findViewById(R.id.my_tv_action).performClick();
        pickAvatar(person);

        // the stand-in is down: the upload fails with a message
        server.stop();
        v.findViewById(R.id.my_tv_action).performClick();
        waitUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        // The server is started again and reassigned to the field, so later requests in this test
        // reach a running server.
        server = DjStubServer.start();

        // leaving edit mode drops the picked picture; the next save keeps the portrait
        v.findViewById(R.id.my_ib_toolbar_back).performClick();
        v.findViewById(R.id.my_tv_action).performClick();
        v.findViewById(R.id.my_tv_action).performClick();
        waitUntil(() -> text(v, R.id.my_tv_toolbar).equals("个人信息"));
        // Back leaves edit mode, and the next two taps enter edit mode and save; member 2's record
        // must still have no head portrait, so the picture picked earlier was dropped.
        assertNull(answer(DjMainHttpClient.getDjMainHttpClient().queryMemberById("2")).getHeadPortrait());
    }
}
