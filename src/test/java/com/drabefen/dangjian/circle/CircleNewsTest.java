/*
 * Checks the interaction-message list in DjFriendNewsActivity. Ten comments are posted through the
 * server, the feed's unread count is waited on, and clicking the header opens the list. The list
 * shows ten messages newest first and loads two more on a drag. After the toolbar back button and
 * teardown, the feed's unread count must drop to zero, the header row must be gone, and the server
 * must report no unread messages of types 5 and 6 for user 2.
 */
package com.drabefen.dangjian.circle;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFriendNewsActivity;
import com.drabefen.dangjian.activity.DjFrientActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J28: the interaction messages, paged, all marked read on leaving, and the feed's header cleared. */
public class CircleNewsTest extends CircleTestBase {
    @Test
    public void messagesListedThenReadOnLeaving() throws Exception {
        for (int i = 0; i < 10; i++) {
            call("gzlist/comment", "{\"gzlistId\":2,\"publishUserId\":\"1\",\"publishUserName\":\"王建国\",\"content\":\"评论" + i + "\"}");
        }
        DjFrientActivity circle = openCircle("dangyuan01");
        RecyclerView feed = circle.findViewById(R.id.rlv_main);
        // The header counts twelve unread in all, the ten comments above among them.
        waitUntil(() -> adapter(circle).getNewMsgCount() == 12);
        feed.scrollToPosition(0);
        waitUntil(() -> true);
        feed.getChildAt(0).findViewById(R.id.fl_news).performClick();
        ActivityController<DjFriendNewsActivity> news = Robolectric.buildActivity(DjFriendNewsActivity.class,
                Shadows.shadowOf(circle).getNextStartedActivity()).setup();
        RecyclerView list = news.get().findViewById(R.id.rlv_main);
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // The last comment posted is listed first.
        assertEquals("评论9", ((TextView) list.getChildAt(0).findViewById(R.id.tv_content)).getText());
        list.scrollToPosition(9);
        waitUntil(() -> true);
        drag(news.get().findViewById(R.id.srl_msg_main), -300);
        waitUntil(() -> list.getAdapter().getItemCount() == 12);

        news.get().findViewById(R.id.my_ib_toolbar_back).performClick();
        assertTrue(news.get().isFinishing());
        // Robolectric does not run the lifecycle on finish, so pause, stop and destroy are driven
        // here.
        news.pause().stop().destroy();
        waitUntil(() -> adapter(circle).getNewMsgCount() == 0);
        // The list's items equal its posts, so the header row is no longer there.
        assertEquals(adapter(circle).getFriendBeans().size(), feed.getAdapter().getItemCount());
        waitUntil(() -> {
            try {
                return call("message/queryUnReadNum", "{\"userId\":\"2\",\"typeStr\":\"5,6\"}").contains("\"messNum\":0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }
}
