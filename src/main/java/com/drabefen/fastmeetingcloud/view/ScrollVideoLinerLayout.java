package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;

/**
 * The row (portrait) or column (landscape) of small videos inside ScrollVideoLayout's scroll view.
 */
public class ScrollVideoLinerLayout extends LinearLayout {

    public interface OnLayoutChanged {
        void onLayoutChanged();
    }

    private OnLayoutChanged onLayoutChanged;

    public ScrollVideoLinerLayout(Context context) {
        super(context);
    }

    public void setOnLayoutChangedListener(OnLayoutChanged listener) {
        onLayoutChanged = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && onLayoutChanged != null) {
            onLayoutChanged.onLayoutChanged();
        }
    }

    public void addInitVideoViews(ArrayList<VideoScreenView> videos) {
        updateVideoPosition(videos);
    }

    /**
     * Shows the videos in the order of the list.
     */
    public void updateVideoPosition(ArrayList<VideoScreenView> videos) {
        removeAllViews();
        for (VideoScreenView video : videos) {
            addVideoAtLast(video);
        }
    }

    public void addVideoAtLast(VideoScreenView video) {
        addVideo(video, -1);
    }

    public void addBigVideoAtFirst(VideoScreenView video) {
        addVideo(video, 0);
    }

    private void addVideo(VideoScreenView video, int index) {
        UiHelper.removeViewFromParent(video);
        addView(video, index, VideoHelper.computeVideoViewLayoutParams(getContext(), getOrientation() == HORIZONTAL, true));
    }

    /**
     * @return the position of the first video at least partly on screen, 0 when none is
     */
    public int getFirstVisibleVideoPos() {
        for (int i = 0; i < getChildCount(); i++) {
            if (VideoHelper.isVideoInVisibleLocation((VideoScreenView) getChildAt(i))) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pauses every video outside positions start .. start + count - 1 and resumes those inside.
     */
    public void pauseVideoExcludeRange(int start, int count) {
        for (int i = 0; i < getChildCount(); i++) {
            ((VideoScreenView) getChildAt(i)).setVideoPaused(i < start || i >= start + count);
        }
    }

    /**
     * With reset, gives every video the small-video size of the orientation; without, leaves them as they are.
     */
    public void resetChildLayoutParamsOrIgnore(boolean reset, boolean isPortrait) {
        if (!reset) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setLayoutParams(VideoHelper.computeVideoViewLayoutParams(getContext(), isPortrait, true));
        }
    }

    public void setSurfaceViewParamByPos(int pos, boolean visible) {
        if (pos >= 0 && pos < getChildCount()) {
            ((VideoScreenView) getChildAt(pos)).setSurfaceVisible(visible);
        }
    }
}
