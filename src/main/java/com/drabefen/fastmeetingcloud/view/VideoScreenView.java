/*
 * Each view keeps one VideoInfo and one TextView surface; setVideoPaused rewrites the surface's
 * text and color only when the state changes, and setSurfaceVisible hides the surface without
 * touching that state.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.model.VideoInfo;

/**
 * One member's video. The meeting engine here delivers no picture, so the video surface shows the member's name
 * on a dark block, marked when the video is paused.
 */
public class VideoScreenView extends FrameLayout {

    private static final int COLOR_PLAYING = 0xFF263238;
    private static final int COLOR_PAUSED = 0xFF616161;

    private final VideoInfo videoInfo;
    private final TextView surfaceView;
    private boolean videoPaused = true; // so that the constructor's setVideoPaused(false) fills the surface

    public VideoScreenView(Context context, VideoInfo videoInfo) {
        super(context);
        this.videoInfo = videoInfo;
        // The padding leaves the same gap around every video.
        setPadding(VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP,
                VideoHelper.VIDEO_INTERVAL_RIGHT, VideoHelper.VIDEO_INTERVAL_BOTTOM);
        surfaceView = new TextView(context);
        surfaceView.setGravity(Gravity.CENTER);
        surfaceView.setTextColor(Color.WHITE);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVideoPaused(false);
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isVideoPaused() {
        return videoPaused;
    }

    public void setVideoPaused(boolean paused) {
        // Repeated calls with the same state do nothing.
        if (videoPaused == paused) {
            return;
        }
        videoPaused = paused;
        // The local user's name goes through a string resource; others show the bare name.
        String name = videoInfo.isLocalUser()
                ? getContext().getString(R.string.meeting_local_user, videoInfo.getUserName())
                : videoInfo.getUserName();
        // A paused video adds a second line under the name.
        surfaceView.setText(paused ? name + "\n" + getContext().getString(R.string.meeting_video_paused) : name);
        surfaceView.setBackgroundColor(paused ? COLOR_PAUSED : COLOR_PLAYING);
    }

    public void setSurfaceVisible(boolean visible) {
        // INVISIBLE keeps the view's space, so neighbours in the strip do not move.
        surfaceView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
