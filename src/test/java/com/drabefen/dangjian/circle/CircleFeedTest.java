/*
 * Tests the circle feed in DjFrientActivity against DjStubServer, after publishing ten more posts
 * by one author through publishAs. The first test checks that a refused account gets a toast and
 * no started activity from freeToShoot. It then checks one page of ten newest posts, the header's
 * unread count, two load-more drags that end at twelve posts with the footer showing all loaded,
 * and a refresh back to ten. The second test stops the server during a load-more and checks that a
 * later drag asks for the page again.
 */
package com.drabefen.dangjian.circle;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.view.Friend.adapters.FriendAdapter;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import stubserver.DjStubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** J21: the feed, reached from a page's freeToShoot, pages of 10 with load-more and refresh, and the unread header. */
public class CircleFeedTest extends CircleTestBase {
    @Test
    public void feedPagesRefreshesAndShowsUnreadHeader() throws Exception {
        for (int i = 0; i < 10; i++) {
            publishAs("1", "王建国", "\"type\":0,\"textContent\":\"通知" + i + "\"");
        }
        MainWebActivity refused = logIn("qunzhong01");
        freeToShoot(refused);
        assertNull(Shadows.shadowOf(refused).getNextStartedActivity());
        assertEquals("该账户没有权限", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText());

        DjFrientActivity circle = openCircle("dangyuan01");
        FriendAdapter adapter = adapter(circle);
        RecyclerView list = circle.findViewById(R.id.rlv_main);
        waitUntil(() -> adapter.getNewMsgCount() == 2);
        // A page holds ten posts, newest first, so the last one published leads.
        assertEquals(10, adapter.getFriendBeans().size());
        assertEquals("通知9", adapter.getFriendBeans().get(0).getTextContent());
        list.scrollToPosition(0);
        waitUntil(() -> true);
        // The unread header is the first row of the list once it is scrolled to the top.
        assertEquals("2条新消息", ((TextView) list.getChildAt(0).findViewById(R.id.tv_msg_count)).getText());

        for (int pages = 0; pages < 2; pages++) {
            // The first drag loads the remaining two posts. The second drag finds none, so the
            // count stays at twelve.
            list.scrollToPosition(adapter.getItemCount() - 1);
            waitUntil(() -> true);
            drag(circle.findViewById(R.id.srl_main), -300);
            waitUntil(() -> adapter.getFriendBeans().size() == 12);
        }
        SmartRefreshLayout srl = circle.findViewById(R.id.srl_main);
        // The footer text is read from the layout's third child.
        assertEquals(ClassicsFooter.REFRESH_FOOTER_ALLLOADED, ((TextView) srl.getChildAt(2)).getText());
        list.scrollToPosition(0);
        waitUntil(() -> true);
        // A downward drag at the top refreshes the feed, and the list falls back to a single page
        // of ten.
        drag(circle.findViewById(R.id.srl_main), 300);
        waitUntil(() -> adapter.getFriendBeans().size() == 10);
    }

    @Test
    public void failedLoadMoreIsAskedAgain() throws Exception {
        for (int i = 0; i < 10; i++) {
            publishAs("1", "王建国", "\"type\":0,\"textContent\":\"通知" + i + "\"");
        }
        DjFrientActivity circle = openCircle("dangyuan01");
        RecyclerView list = circle.findViewById(R.id.rlv_main);
        SmartRefreshLayout srl = circle.findViewById(R.id.srl_main);
        TextView footer = (TextView) srl.getChildAt(2);
        // the stand-in is down while the second page is asked for
        server.stop();
        list.scrollToPosition(adapter(circle).getItemCount() - 1);
        waitUntil(() -> true);
        drag(srl, -300);
        // The load-more is over once the footer leaves its loading text, whatever the outcome.
        waitUntil(() -> !ClassicsFooter.REFRESH_FOOTER_LOADING.contentEquals(footer.getText()));
        server = DjStubServer.start();
        // The restarted server starts from the seed, so the ten posts are published again to make
        // the second page exist.
        for (int i = 0; i < 10; i++) {
            publishAs("1", "王建国", "\"type\":0,\"textContent\":\"通知" + i + "\"");
        }
        // The same upward drag asks again for the page that failed.
        drag(srl, -300);
        waitUntil(() -> adapter(circle).getFriendBeans().size() == 12);
        server.stop(); // the other test of this class starts from the seed's posts
        server = DjStubServer.start();
    }
}
