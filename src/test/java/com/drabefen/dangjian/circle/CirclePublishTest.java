/*
 * Drives the circle's publish flow end to end under Robolectric. Each test opens the circle with
 * openCircle, then taps the feed's publish button and a dialog entry through publishDialog. It
 * builds the next activity from the intent that tap queued, and feeds it album, editor or camera
 * results through the shadow's receiveResult. Finally it calls publish, which types the text, taps
 * send and polls until the feed's newest post carries that text. Media files are written into the
 * app cache by file, so every Uri handed to a screen points at real bytes. The last test checks
 * that the video editor closes when its path has no file.
 */
package com.drabefen.dangjian.circle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.activity.DJCaptureAcitivity;
import com.drabefen.dangjian.activity.DjFrientActivity;
import com.drabefen.dangjian.activity.DjPubFriendActivity;
import com.drabefen.dangjian.activity.DjVideoEditorActivity;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.view.Friend.beans.FriendBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J27: publishing text, pictures from the album, a trimmed video or a capture; the feed reloads. */
public class CirclePublishTest extends CircleTestBase {

    /** The feed's publish button, then the dialog's entry (capture or album). */
    static Intent publishDialog(DjFrientActivity circle, int entry) {
        // The button must be clicked first because getLatestDialog finds the entry only once the
        // click has shown the dialog; the started intent is then read from the circle activity's
        // shadow.
        circle.findViewById(R.id.fab_new).performClick();
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
        // Returns the queued intent rather than a running activity, so each caller builds the
        // target screen itself with Robolectric.buildActivity.
        return Shadows.shadowOf(circle).getNextStartedActivity();
    }

    /**
     * Types into the content field, taps send and blocks until three things hold together: the
     * publish screen is finishing, the feed is not empty, and post 0 has exactly this text.
     * Checking the text matters because openCircle already waited for a first page, so a size
     * check alone would pass at once.
     */
    static void publish(DjPubFriendActivity pub, DjFrientActivity circle, String text) {
        ((EditText) pub.findViewById(R.id.tv_content)).setText(text);
        pub.findViewById(R.id.my_tv_action).performClick();
        waitUntil(() -> pub.isFinishing() && !adapter(circle).getFriendBeans().isEmpty()
                && text.equals(adapter(circle).getFriendBeans().get(0).getTextContent()));
    }

    @Test
    public void publishText() throws Exception {
        DjFrientActivity circle = openCircle("dangyuan01");
        DjPubFriendActivity pub = Robolectric.buildActivity(DjPubFriendActivity.class, publishDialog(circle, R.id.ll_publish)).setup().get();
        // Sending with the content still empty must leave the screen open; it finishes only after
        // publish has typed text.
        pub.findViewById(R.id.my_tv_action).performClick();
        assertFalse(pub.isFinishing());
        publish(pub, circle, "学习心得");
        FriendBean post = adapter(circle).getFriendBeans().get(0);
        // A text-only post carries type 0, while the picture and capture tests expect 3 and the
        // video test 4.
        assertEquals(0, post.getType());
        assertEquals("李红梅", post.getPublishUserName());
    }

    /**
     * Builds a single-pointer event at the cell's horizontal centre and at its vertical centre
     * shifted by dy, in the RecyclerView's coordinates, because getLeft and getTop are relative to
     * the parent. For a cell from top 0 to bottom 200 with dy 50, y is 150. Down and event times
     * are both now, so a long press must come from idling the looper.
     */
    static MotionEvent touch(int action, View cell, float dy) {
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                (cell.getLeft() + cell.getRight()) / 2f, (cell.getTop() + cell.getBottom()) / 2f + dy, 0);
    }

    /** A picture or video file as the album or camera leaves it. */
    static Uri file(String name) throws Exception {
        // The file's own name is its content, so each file is non-empty and distinct; the returned
        // Uri is a file Uri into the app cache.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes());
        return Uri.fromFile(f);
    }

    @Test
    public void publishAlbumPicturesAfterDraggingOneToDelete() throws Exception {
        DjFrientActivity circle = openCircle("dangyuan01");
        DjPubFriendActivity pub = Robolectric.buildActivity(DjPubFriendActivity.class, publishDialog(circle, R.id.ll_publish)).setup().get();
        RecyclerView pics = pub.findViewById(R.id.rlv_pics);
        // Before anything is picked, child 0 is the add cell, and a down and up on it opens the
        // album for a result.
        View add = pics.getChildAt(0);
        pics.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, add, 0));
        pics.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, add, 0));
        ShadowActivity.IntentForResult album = Shadows.shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(9, album.intent.getIntExtra("pictureCount", 0));
        ArrayList<Photo> photos = new ArrayList<>();
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) {
            photos.add(new Photo(file(name), name, "image/jpeg", 0));
        }
        // The reply is shaped like the album's: the Photo list under keyOfEasyPhotosResult,
        // matched to the same intent. Three pictures plus the add cell give the four children
        // awaited next.
        Shadows.shadowOf(pub).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        waitUntil(() -> pics.getChildCount() == 4);

        View first = pics.getChildAt(0);
        pics.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, first, 0));
        // A down with no up, then idling the main looper past the long-press timeout, produces the
        // long press that shows the delete strip.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        TextView strip = pub.findViewById(R.id.tv_delete);
        assertTrue(strip.isShown());
        // Moves in 50-pixel steps from the cell's centre down to the list's height below it; for a
        // 400-pixel list that is eight moves, dy 50 through 400.
        for (int dy = 50; dy <= pics.getHeight(); dy += 50) {
            pics.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, first, dy));
        }
        // The strip text is read only after a draw pass onto an off-screen bitmap, so any state
        // the list updates while drawing is current.
        pics.draw(new Canvas(Bitmap.createBitmap(pics.getWidth(), pics.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals("松手即可删除", strip.getText().toString());
        pics.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, first, pics.getHeight()));
        pics.draw(new Canvas(Bitmap.createBitmap(pics.getWidth(), pics.getHeight(), Bitmap.Config.ARGB_8888)));
        // Three items remain: two pictures and the add cell.
        waitUntil(() -> pics.getAdapter().getItemCount() == 3);
        assertFalse(strip.isShown());

        publish(pub, circle, "活动照片");
        FriendBean post = adapter(circle).getFriendBeans().get(0);
        assertEquals(3, post.getType());
        assertEquals(2, post.getPicUrls().size());
        // b.jpg now leads, which shows the dragged first cell was a.jpg; the stored URL keeps the
        // picked name after an underscore.
        assertTrue(post.getPicUrls().get(0).toString().endsWith("_b.jpg"));
    }

    @Test
    public void publishAlbumVideoTrimmed() throws Exception {
        DjFrientActivity circle = openCircle("dangyuan01");
        DjPubFriendActivity pub = Robolectric.buildActivity(DjPubFriendActivity.class, publishDialog(circle, R.id.ll_publish)).setup().get();
        RecyclerView pics = pub.findViewById(R.id.rlv_pics);
        pics.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, pics.getChildAt(0), 0));
        pics.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, pics.getChildAt(0), 0));
        // The add-cell tap comes first, then the test calls the video callback directly with a
        // 30000 ms video instead of sending an album result.
        EasyPhotos.djPhoto.onVideoPicked(new Photo(file("v.mp4"), "v.mp4", "video/mp4", 30000));
        ShadowActivity.IntentForResult edit = Shadows.shadowOf(pub).getNextStartedActivityForResult();
        // Request code 99 is the editor request, and receiveResult later answers that same intent.
        assertEquals(99, edit.requestCode);
        // With the duration overridden to 15000, confirm hands back the original cache path
        // unchanged, while the unchanged 30000 ms intent below leads through a second step to a
        // new clip.
        DjVideoEditorActivity shortOne = Robolectric.buildActivity(DjVideoEditorActivity.class, new Intent(edit.intent).putExtra("duration", 15000L)).setup().get();
        shortOne.findViewById(R.id.bt_sure).performClick();
        assertEquals(new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4").getPath(), Shadows.shadowOf(shortOne).getResultIntent().getStringExtra("videoUrl"));
        DjVideoEditorActivity editor = Robolectric.buildActivity(DjVideoEditorActivity.class, edit.intent).setup().get();
        editor.findViewById(R.id.bt_sure).performClick();
        // For the 30-second video the first confirm shows the fram view instead of finishing; the
        // second produces the clip, which can take time, hence the wait.
        assertTrue(editor.findViewById(R.id.fram).isShown());
        editor.findViewById(R.id.bt_sure).performClick();
        waitUntil(editor::isFinishing);
        Intent clip = Shadows.shadowOf(editor).getResultIntent();
        // The clip lands under a Hst/MediaEdit directory, not in the cache beside v.mp4.
        assertTrue(clip.getStringExtra("videoUrl").contains("/Hst/MediaEdit/"));
        Shadows.shadowOf(pub).receiveResult(edit.intent, Activity.RESULT_OK, clip);
        waitUntil(() -> pics.getAdapter().getItemCount() == 1);

        publish(pub, circle, "活动视频");
        FriendBean post = adapter(circle).getFriendBeans().get(0);
        assertEquals(4, post.getType());
        // Only the clip's file name is compared, not its full path.
        assertTrue(post.getVideoUrl().endsWith(new File(clip.getStringExtra("videoUrl")).getName()));
    }

    @Test
    public void captureHandsPhotoToPublishing() throws Exception {
        DjFrientActivity circle = openCircle("dangyuan01");
        DJCaptureAcitivity capture = Robolectric.buildActivity(DJCaptureAcitivity.class, publishDialog(circle, R.id.rl_capture)).setup().get();
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 0 of the choice list leads to the still camera, as the IMAGE_CAPTURE action checked
        // next shows.
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri shot = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera is faked by writing three bytes where the screen asked it to save: the
        // EXTRA_OUTPUT Uri's last segment in the external Pictures directory. Null result data is
        // then enough, since the output place is already known.
        Files.write(new File(capture.getExternalFilesDir(Environment.DIRECTORY_PICTURES), shot.getLastPathSegment()).toPath(), new byte[]{1, 2, 3});
        Shadows.shadowOf(capture).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Intent handed = Shadows.shadowOf(capture).getNextStartedActivity();
        assertTrue(capture.isFinishing());
        // The handed path's length of 3 shows the publish screen gets the very bytes written
        // above.
        assertEquals(3, new File(handed.getStringExtra("imageUrl")).length());
        DjPubFriendActivity pub = Robolectric.buildActivity(DjPubFriendActivity.class, handed).setup().get();
        assertEquals(2, ((RecyclerView) pub.findViewById(R.id.rlv_pics)).getAdapter().getItemCount());
        publish(pub, circle, "随手拍");
        assertEquals(3, adapter(circle).getFriendBeans().get(0).getType());
    }

    @Test
    public void editorClosesOnAVideoWithNoFile() {
        ToastUtils.init(RuntimeEnvironment.getApplication()); // as the launcher screen does
        // The path extra names a cache file that was never written, so the editor has nothing to
        // play.
        ActivityController<DjVideoEditorActivity> editor = Robolectric.buildActivity(DjVideoEditorActivity.class, new Intent()
                .putExtra("path", Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.mp4")))
                .putExtra("duration", 30000L)).setup();
        assertTrue(editor.get().isFinishing());
        assertEquals(editor.get().getString(R.string.dj_video_not_exits),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
        // The editor finishes during setup and never gives the VideoView a path.
        assertNull(Shadows.shadowOf((VideoView) editor.get().findViewById(R.id.uVideoView)).getVideoPath());
        // The rest of the lifecycle is driven so the finished activity's pause, stop and destroy
        // also run.
        editor.pause().stop().destroy();
    }
}
