package com.drabefen.dangjian.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Gestures on the video: a drag that starts sideways seeks (fast forward / rewind), one that
 * starts upright changes the brightness on the left half of the video and the volume on the
 * right half; taps and double taps are passed on. The end of a seek drag (finger lifted) is seen
 * by the touch listener of the video, which reads hasffrew and calls onEndFF_REW.
 */
public class VideoPlayerOnGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final int NONE = 0, FF_REW = 1, BRIGHTNESS = 2, VOLUME = 3;

    private final View videoView;
    private int scrollMode = NONE;
    /** Set while a seek drag is under way; cleared by the caller when the finger is lifted. */
    public boolean hasffrew = false;
    public VideoGestureListener mvideogesturelistener;

    public VideoPlayerOnGestureListener(View videoView) {
        this.videoView = videoView;
    }

    public void setVideoGestureListener(VideoGestureListener listener) {
        mvideogesturelistener = listener;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        scrollMode = NONE;
        if (mvideogesturelistener != null) {
            mvideogesturelistener.onDown(e);
        }
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (scrollMode == NONE) {
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                scrollMode = FF_REW;
            } else {
                scrollMode = e2.getX() < videoView.getWidth() / 2f ? BRIGHTNESS : VOLUME;
            }
        }
        if (mvideogesturelistener == null) {
            return false;
        }
        if (scrollMode == FF_REW) {
            hasffrew = true;
            mvideogesturelistener.onFF_REWGesture(e1, e2, distanceX, distanceY);
        } else if (scrollMode == BRIGHTNESS) {
            mvideogesturelistener.onBrightnessGesture(e1, e2, distanceX, distanceY);
        } else {
            mvideogesturelistener.onVolumeGesture(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mvideogesturelistener != null) {
            mvideogesturelistener.onSingleTapGesture(e);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mvideogesturelistener != null) {
            mvideogesturelistener.onDoubleTapGesture(e);
        }
        return true;
    }

    public interface VideoGestureListener {
        void onDown(MotionEvent e);

        void onEndFF_REW(MotionEvent e);

        void onVolumeGesture(MotionEvent e1, MotionEvent e2, float dx, float dy);

        void onBrightnessGesture(MotionEvent e1, MotionEvent e2, float dx, float dy);

        void onFF_REWGesture(MotionEvent e1, MotionEvent e2, float dx, float dy);

        void onSingleTapGesture(MotionEvent e);

        void onDoubleTapGesture(MotionEvent e);
    }
}
