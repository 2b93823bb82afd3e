/*
 * Shows a photo or video choice, points the system camera at a new app file through a FileProvider
 * URI, and on return passes a non-empty file's path to DjPubFriendActivity. outFile is the state
 * every step shares. capture sets it, onSaveInstanceState keeps its path, and onCreate restores it
 * so a recreated activity skips the dialog. onActivityResult then forwards the file or deletes it,
 * and always finishes.
 */
package com.drabefen.dangjian.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.drabefen.dangjian.utils.ToastUtils;

import java.io.File;

/**
 * Offers to take a photo or record a video with the system camera, then opens DjPubFriendActivity
 * with the file's path as "imageUrl" or "videoUrl". A cancelled capture just finishes.
 */
public class DJCaptureAcitivity extends BaseActivity {
    /**
     * The request codes also pick the extra's key: in onActivityResult any code but REQUEST_VIDEO
     * is passed on as "imageUrl".
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;
    /**
     * Videos of the circle are at most 20 s long, as the video editor clips them.
     */
    private static final int VIDEO_LIMIT_SECONDS = 20;
    private static final String KEY_OUT_FILE = "outFile";

    /**
     * Null until capture runs, or until onCreate restores it from the saved path.
     */
    private File outFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated while the camera runs: its result is still to come.
        if (savedInstanceState != null && savedInstanceState.getString(KEY_OUT_FILE) != null) {
            outFile = new File(savedInstanceState.getString(KEY_OUT_FILE));
            return;
        }
        // Item 0 is the photo, item 1 the video; back or an outside touch cancels the dialog, and
        // that finishes the activity.
        new AlertDialog.Builder(this)
                .setItems(new String[]{"拍照", "录像"}, (dialog, which) -> capture(which == 1))
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void capture(boolean video) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to internal files.
        File dir = getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The millisecond time keeps names distinct, e.g. VID_<millis>.mp4 or IMG_<millis>.jpg.
        outFile = new File(dir, (video ? "VID_" : "IMG_") + System.currentTimeMillis() + (video ? ".mp4" : ".jpg"));
        // getUriForFile throws IllegalArgumentException unless this authority is declared by a
        // provider whose paths cover dir.
        Uri uri = FileProvider.getUriForFile(this, "com.drabefen.zsxdj.provider", outFile);
        Intent intent = new Intent(video ? MediaStore.ACTION_VIDEO_CAPTURE : MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the file behind the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (video) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_LIMIT_SECONDS);
        }
        try {
            startActivityForResult(intent, video ? REQUEST_VIDEO : REQUEST_PHOTO);
        } catch (ActivityNotFoundException | SecurityException e) {
            e.printStackTrace();
            ToastUtils.shortToast(this, "无法打开相机");
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outFile != null) {
            outState.putString(KEY_OUT_FILE, outFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // length() is 0 for a missing file, so an OK result with nothing written is handled as a
        // failure.
        if (resultCode == RESULT_OK && outFile != null && outFile.length() > 0) {
            Intent intent = new Intent(this, DjPubFriendActivity.class);
            intent.putExtra(requestCode == REQUEST_VIDEO ? "videoUrl" : "imageUrl", outFile.getAbsolutePath());
            startActivity(intent);
        } else if (outFile != null) {
            outFile.delete();
        }
        finish();
    }
}
