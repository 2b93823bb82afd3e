/*
 * Runs the app's start-up and meeting entry paths under Robolectric. It checks what the
 * application sets up at start, entry into a room from the meeting web page by account or by room
 * id, and the room's video strip with its hide, drag, restore and zoom controls. It also checks
 * entry from another app with or without an account, and the log file's move to a backup. Rooms
 * are checked through the LoadingActivity the entry starts and the first video view in its
 * horizontal strip. Attendance is checked by reading the member's score over HTTP before and after
 * entry.
 */
package com.drabefen.dangjian;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.activity.WelcomeActivity;
import com.drabefen.dangjian.contract.HstJsHook;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.XmlUtil;
import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.activity.GuideActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.contract.MeetingContract;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1 start-up, J29 meeting entry from a page (room, video strip, attendance score), J30 entry for other apps. */
public class MeetingJobTest extends StandInTest {

    /**
     * Gives the log rotation test its own folder, removed after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final List<Integer> stripEvents = new ArrayList<>();

    @Subscribe
    public void onStripEvent(VideoScrollViewEvent event) {
        // Encodes each event as type times ten plus value, so type 107 with value 2 is recorded as
        // 1072.
        stripEvents.add(event.type * 10 + event.value);
    }

    @Test
    public void startUpInitialisesLoggerEngineAndMeetingModule() throws Exception {
        // Start-up must already have written its creation line to the current log file in the
        // device log folder.
        File log = new File(CommonConstants.getDeviceLogDir(), "applog1.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").contains("HstApplication is created"));
        // After start-up the engine's network parameters hold port 1089, no server address is set
        // yet, and the meeting module uses MeetingContract.
        assertEquals(1089, ConfConfig.getInstance().readNetworkParam().serverPort);
        assertFalse(ConfDataContainer.getInstance().getLoginInfoFromCache().setServerAddr);
        assertTrue(DjMeetingModule.getDjMeetingModule().getImeeting() instanceof MeetingContract);
        // a saved meeting server is used at the next start
        android.app.Application app = RuntimeEnvironment.getApplication();
        ConfigEntity saved = new ConfigEntity();
        saved.isSaveDefaultServer = false;
        saved.serverIp = "meet.example";
        ConfigService.saveConfig(ConfigService.SERVER_CONFIG, app, saved);
        // Rerunning onCreate after saving a non-default server must make the cached login
        // parameters use that server.
        app.onCreate();
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        assertTrue(param.setServerAddr);
        assertEquals("meet.example", param.lastServerAddr);
    }

    /** Logs dangyuan01 in (saved auto-login), opens the meeting tab and returns its page's HstJsHook. */
    private HstJsHook meetingPage() {
        Context c = RuntimeEnvironment.getApplication();
        // Saved credentials, with remember and auto-login both "1", let the launcher screen go
        // straight on to the main screen.
        XmlUtil.setDjUserNamePasswd(c, "dangyuan01", "abc123");
        XmlUtil.djSet(c, XmlUtil.XML_DJ_REM, "1");
        XmlUtil.djSet(c, XmlUtil.XML_DJ_AUTO, "1");
        Intent main = waitForStart(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        MainWebActivity web = Robolectric.buildActivity(MainWebActivity.class, main).setup().get();
        web.findViewById(R.id.rb_meeting).performClick();
        // The meeting tab's page talks to the app through the JavaScript interface named
        // HstJsHook; the tests call it directly, as the page would.
        return (HstJsHook) shadowOf((WebView) web.findViewById(R.id.wb_main)).getJavascriptInterface("HstJsHook");
    }

    private static LoadingActivity room() {
        // Takes the app's next started activity, which must be LoadingActivity, and builds it from
        // that intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    private static VideoScreenView firstVideo(LoadingActivity room) {
        // The first child of the strip's first child is taken as the first video view.
        return (VideoScreenView) ((ViewGroup) ((ViewGroup) room.findViewById(R.id.horizontal_scrollview)).getChildAt(0)).getChildAt(0);
    }

    private static int totalScore() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("https://api.example:2223/memberScore/queryCurMemberScoreAndRank").openConnection();
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write("{\"memberId\":\"2\"}".getBytes(StandardCharsets.UTF_8));
            }
            // The \A delimiter makes Scanner return the whole body as one token.
            String body = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
            // The pattern keeps the digits after "totalScore":, so a body of {"totalScore":12}
            // gives 12.
            return Integer.parseInt(body.replaceAll(".*\"totalScore\":(\\d+).*", "$1"));
        } catch (Exception e) {
            // Any network or parse failure fails the test.
            throw new AssertionError(e);
        }
    }

    @Test
    public void enterByAccountShowsRoomAndPostsAttendance() {
        HstJsHook hook = meetingPage();
        int before = totalScore();
        // With "1" as the first argument the entry is by account; the room must then show the
        // logged-in user as the local video and raise the score by 3.
        hook.enterMeetingRoom("1", "api.example", "2224", "李红梅", "", "支部例会", "1", "2"); // as the meeting page calls it
        LoadingActivity room = room();
        assertEquals("dangyuan01", firstVideo(room).getVideoInfo().getUserName());
        assertTrue(firstVideo(room).getVideoInfo().isLocalUser());
        // The score is polled until it is exactly 3 above its value before entry.
        waitUntil(() -> totalScore() == before + 3);
    }

    @Test
    public void enterByRoomIdShowsRoomOrTheRefusal() {
        HstJsHook hook = meetingPage();
        // Entry by room id 8001 must show the name passed in on the first video.
        hook.enterMeetingRoom("2", "api.example", "2224", "8001", "", "李红梅", "2");
        LoadingActivity room = room();
        assertEquals("李红梅", firstVideo(room).getVideoInfo().getUserName());
        // With an empty room id the room screen must show the no-room toast and finish.
        hook.enterMeetingRoom("2", "api.example", "2224", "", "", "李红梅", "2");
        LoadingActivity refused = room();
        assertEquals("会议室不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }

    @Test
    public void stripHidesZoomsAndComesBackFromTheBall() throws Exception {
        MeetingContract.getInstance(RuntimeEnvironment.getApplication())
                .enterRoomWithRoomID("api.example", "2224", "8001", "", "李红梅");
        LoadingActivity room = room();
        VideoScreenView video = firstVideo(room);
        View strip = room.findViewById(R.id.horizontal_scrollview);
        View ball = room.findViewById(R.id.iv_video_ball);
        // Registers this test for strip events only while the strip is used, and unregisters it in
        // finally even when an assertion fails.
        EventBus.getDefault().register(this);
        try {
            // Hiding the strip makes it invisible, shows the ball and pauses the first video.
            room.findViewById(R.id.iv_video_hide).performClick();
            assertEquals(View.INVISIBLE, strip.getVisibility());
            assertEquals(View.VISIBLE, ball.getVisibility());
            assertTrue(video.isVideoPaused());
            // a drag of the ball keeps it where it was let go
            waitUntil(() -> true);
            int left = ball.getLeft(), top = ball.getTop();
            long t = SystemClock.uptimeMillis();
            // The ball is pressed at (20, 20) and released at (-30, 70), a move of 50 left and 50
            // down, which its new left and top must match.
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, -30, 70, 0));
            // The real sleep puts time between the move and the release.
            Thread.sleep(250);
            ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, -30, 70, 0));
            waitUntil(() -> true);
            assertEquals(left - 50, ball.getLeft());
            assertEquals(top + 50, ball.getTop());
            // Tapping the ball restores the full-width strip, hides the ball and resumes the
            // video; zoom then gives the strip a fixed positive width without pausing the video.
            ball.performClick();
            assertEquals(View.VISIBLE, strip.getVisibility());
            assertEquals(View.GONE, ball.getVisibility());
            assertFalse(video.isVideoPaused());
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, strip.getLayoutParams().width);
            room.findViewById(R.id.iv_video_zoom).performClick();
            assertTrue(strip.getLayoutParams().width > 0);
            assertFalse(video.isVideoPaused());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The strip must have posted exactly these three events, in this order.
        assertEquals(Arrays.asList(1070, 1071, 1072), stripEvents);
    }

    @Test
    public void otherAppEntersWithAccountOrOpensLogin() {
        // Extras carry account, password, room, server and port as strings; the port "1090" must
        // come out as the number 1090 in the cached network parameters.
        Intent withAccount = new Intent().putExtra("userName", "zhangsan").putExtra("userPwd", "abc123")
                .putExtra("roomid", "8002").putExtra("svrAddress", "meet.example").putExtra("svrPort", "1090");
        // create alone is enough for this screen to start the room.
        Robolectric.buildActivity(StartTheMiddleTierActivity.class, withAccount).create();
        LoadingActivity room = room();
        assertEquals("zhangsan", firstVideo(room).getVideoInfo().getUserName());
        assertEquals("meet.example", ConfDataContainer.getInstance().getLoginInfoFromCache().lastServerAddr);
        assertEquals(1090, ConfDataContainer.getInstance().getLoginNetworkParamFromCache().serverPort);
    }

    @Test
    public void otherAppWithoutAccountLogsInThroughTheAppsStart() {
        DangjianGlobleData.getInstance(RuntimeEnvironment.getApplication()).saveMenuInfo(new ArrayList<>()); // a fresh process
        // Without extras the middle-tier screen must lead to the guide, and the guide to the
        // launcher screen.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class,
                waitForStart(Robolectric.buildActivity(StartTheMiddleTierActivity.class).create().get())).create().get();
        assertEquals(WelcomeActivity.class.getName(), waitForStart(guide).getComponent().getClassName());
        MainWebActivity main = logIn("dangyuan01"); // from the app's start, as the guide leads
        StringBuilder tabs = new StringBuilder();
        for (int id : new int[]{R.id.rb_home, R.id.rb_video, R.id.rb_work, R.id.rb_my}) {
            tabs.append(((TextView) main.findViewById(id)).getText()).append(' ');
        }
        // After logging in from the app's start, the main screen shows these four tab labels.
        assertEquals("首页 视频会议 党务工作 我的 ", tabs.toString());
        // Passes when there is no toast, or when its text is not the login-expired message.
        assertTrue(ShadowToast.getLatestToast() == null
                || !LoginJobTest.toastText().equals(main.getString(R.string.dj_login_expired)));
    }

    @Test
    public void logFileMovesToBackupPastItsLength() throws Exception {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = tmp.getRoot().getPath();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        // A 100-byte limit with file priority INFO: the debug line reaches only logcat, and the
        // first info line is long enough to pass the limit.
        config.maxLogFileLength = 100;
        Logger.init(1024, new LogcatTree(android.util.Log.VERBOSE), new LogCacheTree(android.util.Log.INFO, config));
        Logger.debug("T", "below the file's priority");
        Logger.info("T", "first line, long enough to pass one hundred bytes with its time, priority and tag .......");
        Logger.info("T", "second line");
        // The test expects the file that passed its limit to become applog0.txt, holding only the
        // first line, and the second line to start a new applog1.txt.
        String backup = new String(Files.readAllBytes(new File(tmp.getRoot(), "applog0.txt").toPath()), "UTF-8");
        String current = new String(Files.readAllBytes(new File(tmp.getRoot(), "applog1.txt").toPath()), "UTF-8");
        assertTrue(backup.contains("I/T: first line") && !backup.contains("below"));
        assertTrue(current.contains("I/T: second line") && !current.contains("first"));
    }
}
