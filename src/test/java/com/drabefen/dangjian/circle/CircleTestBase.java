package com.drabefen.dangjian.circle;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.StandInTest;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.contract.HstJsHook;
import com.drabefen.dangjian.view.Friend.adapters.FriendAdapter;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertTrue;

/** The members' circle as its user reaches it: logged in, from a page's freeToShoot. */
public abstract class CircleTestBase extends StandInTest {

    /** Calls the home page's freeToShoot as the page does, on the web view's bridge thread (it has a looper). */
    static void freeToShoot(MainWebActivity main) throws Exception {
        WebView web = main.findViewById(R.id.wb_main);
        HstJsHook hook = (HstJsHook) Shadows.shadowOf(web).getJavascriptInterface("HstJsHook");
        HandlerThread bridge = new HandlerThread("JavaBridge");
        bridge.start();
        new Handler(bridge.getLooper()).post(hook::freeToShoot);
        bridge.quitSafely();
        bridge.join();
        waitUntil(() -> true);
    }

    /** Opens the circle from the home page and waits for its first page. */
    static DjFrientActivity openCircle(String account) throws Exception {
        MainWebActivity main = logIn(account);
        freeToShoot(main);
        DjFrientActivity circle = Robolectric.buildActivity(DjFrientActivity.class, waitForStart(main)).setup().get();
        waitUntil(() -> adapter(circle).getFriendBeans().size() > 0);
        return circle;
    }

    /** A circle call to the stand-in as another member's app makes it; the answer. */
    static String call(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example:2225/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        String answer = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(answer, answer.contains("\"status\":\"200\""));
        return answer;
    }

    static void publishAs(String memberId, String name, String json) throws Exception {
        call("gzlist/publish", "{\"publishUserId\":\"" + memberId + "\",\"publishUserName\":\"" + name + "\"," + json + "}");
    }

    /** A finger drag on the view from its middle by dy pixels. */
    static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4f, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        waitUntil(() -> true);
    }

    /**
     * The row of the post with this text, scrolled into view; looked up until the row shows that post, since the unread
     * count answers after the page and may add its header above the posts.
     */
    static View row(DjFrientActivity circle, String text) {
        View[] row = new View[1];
        waitUntil(() -> {
            FriendAdapter adapter = adapter(circle);
            RecyclerView list = circle.findViewById(R.id.rlv_main);
            int pos = adapter.getNewMsgCount() > 0 ? 1 : 0;
            for (int i = 0; !text.equals(adapter.getFriendBeans().get(i).getTextContent()); i++) {
                pos++;
            }
            list.scrollToPosition(pos);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(pos);
            TextView content = holder == null ? null : (row[0] = holder.itemView).findViewById(R.id.txt_content);
            return content != null && text.contentEquals(content.getText());
        });
        return row[0];
    }

    static FriendAdapter adapter(DjFrientActivity circle) {
        return (FriendAdapter) ((RecyclerView) circle.findViewById(R.id.rlv_main)).getAdapter();
    }
}
