/*
 * Drives single posts in the circle feed of DjFrientActivity. Helpers open a post's popup from its
 * button and tap an entry. Others read a row's likes and comment lines as text, giving empty text
 * when the view is hidden. Tests cover liking and unliking, commenting and replying through the
 * input panel, deleting only one's own post, and a deletion answered after a pull-to-refresh with
 * uncaught exceptions collected. The last two open pictures in an ImageWatcher and start
 * DjPlayerActivity for a video post.
 */
package com.drabefen.dangjian.circle;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.activity.DjPlayerActivity;
import com.drabefen.dangjian.view.Friend.widgets.NineGridView;
import com.drabefen.dangjian.view.Friend.widgets.VerticalCommentWidget;
import com.github.ielse.imagewatcher.ImageWatcher;

import com.drabefen.dangjian.view.VlcVideoScreen;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J22-J26: like, comment and reply, delete, pictures and video of a post. */
public class CirclePostTest extends CircleTestBase {

    /** Taps the post's like/comment button and then the popup's entry. */
    static void popup(View row, int entry) {
        row.findViewById(R.id.img_click_praise_or_comment).performClick();
        // The popup is found as the application's latest PopupWindow, and entry is an id inside
        // its content view.
        Shadows.shadowOf(((android.app.Activity) row.getContext()).getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    static String likes(View row) {
        TextView likes = row.findViewById(R.id.praise_content);
        // Hidden likes count as empty text, so a post without likes reads as "".
        return likes.isShown() ? likes.getText().toString() : "";
    }

    @Test
    public void likeThenUnlike() throws Exception {
        DjFrientActivity circle = openCircle("dangyuan01");
        String text = "本周支部例会周三下午召开，请大家准时参加。";
        assertEquals("", likes(row(circle, text)));
        popup(row(circle, text), R.id.layout_praise);
        // After the like, the likes line shows the current user's name alone.
        waitUntil(() -> likes(row(circle, text)).equals("李红梅"));
        row(circle, text).findViewById(R.id.img_click_praise_or_comment).performClick();
        // On the second opening the like entry's label has changed. The click then goes to the
        // label's parent, not to the label itself.
        TextView label = Shadows.shadowOf(circle.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_thumup);
        assertEquals("取消", label.getText());
        ((View) label.getParent()).performClick();
        waitUntil(() -> likes(row(circle, text)).isEmpty());
    }

    static String comments(View row) {
        ViewGroup list = row.findViewById(R.id.vertical_comment_widget);
        StringBuilder all = new StringBuilder();
        // A hidden widget stops the loop at once and gives empty text.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            all.append(((TextView) list.getChildAt(i)).getText()).append('\n');
        }
        return all.toString();
    }

    static void send(DjFrientActivity circle, String text) {
        ((EditText) circle.findViewById(R.id.edit_text)).setText(text);
        circle.findViewById(R.id.bt_send).performClick();
    }

    @Test
    public void commentAndReplyToIt() throws Exception {
        DjFrientActivity circle = openCircle("dangyuan01");
        String text = "今天参观了革命纪念馆，收获很大。";
        popup(row(circle, text), R.id.layout_comment);
        assertTrue(circle.findViewById(R.id.layout_panel).isShown());
        // A comment of only a space is refused with a toast, which may come later, so it is waited
        // for.
        send(circle, " ");
        waitUntil(() -> ShadowToast.getLatestToast() != null && "评论内容不能为空".equals(
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString()));
        popup(row(circle, text), R.id.layout_comment);
        send(circle, "下周一起去");
        waitUntil(() -> comments(row(circle, text)).endsWith("李红梅: 下周一起去\n"));
        ViewGroup lines = row(circle, text).findViewById(R.id.vertical_comment_widget);
        // Clicking the newest comment line sets the input hint to a reply to its author, so the
        // next send becomes a reply.
        lines.getChildAt(lines.getChildCount() - 1).performClick();
        assertEquals("回复李红梅", ((EditText) circle.findViewById(R.id.edit_text)).getHint().toString());
        send(circle, "好的");
        // The full list holds the seeded comment, the new comment and then the reply, and the
        // input panel is hidden again.
        waitUntil(() -> comments(row(circle, text)).equals("王建国: 写一篇心得分享给大家\n李红梅: 下周一起去\n李红梅 回复 李红梅: 好的\n"));
        assertFalse(circle.findViewById(R.id.layout_panel).isShown());
    }

    @Test
    public void deleteOwnPostOnly() throws Exception {
        publishAs("2", "李红梅", "\"type\":0,\"textContent\":\"待删除\"");
        DjFrientActivity circle = openCircle("dangyuan01");
        // The delete control is hidden on posts by other users.
        assertFalse(row(circle, "本周支部例会周三下午召开，请大家准时参加。").findViewById(R.id.txt_delete).isShown());
        row(circle, "待删除").findViewById(R.id.txt_delete).performClick();
        // Confirming in the dialog deletes the post, and the dialog must be closed.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
        waitUntil(() -> adapter(circle).getFriendBeans().stream().noneMatch(b -> "待删除".equals(b.getTextContent())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void deleteAnsweredAfterAPullToRefresh() throws Exception {
        publishAs("2", "李红梅", "\"type\":0,\"textContent\":\"待删除\"");
        DjFrientActivity circle = openCircle("dangyuan01");
        // The count is taken before the delete, to check that exactly one post goes.
        int count = adapter(circle).getFriendBeans().size();
        row(circle, "待删除").findViewById(R.id.txt_delete).performClick();
        ((RecyclerView) circle.findViewById(R.id.rlv_main)).scrollToPosition(0);
        waitUntil(() -> true);
        List<Throwable> crashes = new ArrayList<>(); // what would end the app on a device
        // Exceptions that reach this thread's handler are collected instead of ending the run. The
        // handler is cleared in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ShadowDialog.getLatestDialog().findViewById(R.id.bt_sure).performClick();
            // the stand-in deletes the post while its answer waits on the main looper; the pull to refresh comes first
            for (int i = 0; i < 500 && call("gzlist/queryByPage", "{\"pageSize\":10,\"currentPage\":1}").contains("待删除"); i++) {
                Thread.sleep(20);
            }
            // The refresh lands before the delete answer. The list must end one shorter, with no
            // collected exception.
            drag(circle.findViewById(R.id.srl_main), 300);
            waitUntil(() -> adapter(circle).getFriendBeans().size() == count - 1);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        assertEquals("[]", crashes.toString());
        assertTrue(adapter(circle).getFriendBeans().stream().noneMatch(b -> "待删除".equals(b.getTextContent())));
    }

    @Test
    public void pictureOpensFullScreenAndBackClosesItFirst() throws Exception {
        publishAs("1", "王建国", "\"type\":3,\"textContent\":\"活动照片\",\"picUrls\":[{\"picNo\":0,\"picUrl\":\"a.jpg\"},{\"picNo\":1,\"picUrl\":\"b.jpg\"}]");
        DjFrientActivity circle = openCircle("dangyuan01");
        NineGridView grid = row(circle, "活动照片").findViewById(R.id.nine_grid_view);
        // Two picUrls give two grid cells, and the second cell opens the watcher at 2/2.
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).performClick();
        ViewGroup content = circle.findViewById(android.R.id.content);
        // The watcher is added as the last child of the content view.
        View watcher = content.getChildAt(content.getChildCount() - 1);
        assertTrue(watcher instanceof ImageWatcher);
        assertEquals("2/2", ((TextView) ((ViewGroup) watcher).getChildAt(1)).getText());
        // The first back press closes the watcher and keeps the activity. Only the second finishes
        // it.
        circle.onBackPressed();
        assertFalse(watcher.isAttachedToWindow());
        assertFalse(circle.isFinishing());
        circle.onBackPressed();
        assertTrue(circle.isFinishing());
    }

    @Test
    public void videoOpensPlayer() throws Exception {
        publishAs("1", "王建国", "\"type\":4,\"textContent\":\"活动视频\",\"videoUrl\":\"files/study.wav\"");
        DjFrientActivity circle = openCircle("dangyuan01");
        row(circle, "活动视频").findViewById(R.id.iv_video_bg).performClick();
        Intent play = Shadows.shadowOf(circle).getNextStartedActivity();
        assertEquals(DjPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The relative videoUrl is joined to the server's base address, so the path ends with the
        // server's port and the file path.
        assertTrue(play.getStringExtra("videoPath").endsWith(":2226/files/study.wav"));
        DjPlayerActivity player = Robolectric.buildActivity(DjPlayerActivity.class, play).setup().get();
        // Player setup continues after setup(), so queued work runs before playback is checked.
        waitUntil(() -> true);
        assertTrue(((VlcVideoScreen) player.findViewById(R.id.vlc_video)).vlcVideoView.isPlaying());
    }
}
