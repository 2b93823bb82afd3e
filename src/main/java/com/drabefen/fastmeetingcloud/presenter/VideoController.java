package com.drabefen.fastmeetingcloud.presenter;

import android.content.Context;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The meeting's videos: one small video per member for the strip, and the full video of the first member other
 * than the local user (the local user when alone) in the big window.
 */
public class VideoController {

    private final Context context;
    private final ArrayList<VideoScreenView> scrollVideos = new ArrayList<>();
    private final VideoScreenView fullVideo;

    public VideoController(Context context, ViewGroup fullVideoLayout, List<VideoInfo> members) {
        this.context = context;
        for (VideoInfo info : members) {
            scrollVideos.add(new VideoScreenView(context, info));
        }
        fullVideo = new VideoScreenView(context, members.get(members.size() > 1 ? 1 : 0));
        fullVideoLayout.addView(fullVideo, VideoHelper.computeVideoViewLayoutParams(context, true, false));
    }

    public ArrayList<VideoScreenView> getScrollVideoScreenViews() {
        return scrollVideos;
    }

    /**
     * Hides (or shows again) the picture of every small video; the full video keeps its own.
     */
    public void setVideoHideFlagExcludeFullVideo(boolean hide) {
        for (VideoScreenView video : scrollVideos) {
            video.setSurfaceVisible(!hide);
        }
    }

    /**
     * One-row strip: it floats over the full video, which fills the big window.
     */
    public void adjustCultivateLayoutOneScreens() {
        setFullVideoMargins(0, 0);
    }

    /**
     * Three-row strip: it spans the screen, so the full video moves below it (portrait) or beside it (landscape).
     */
    public void adjustCultivateLayoutThreeScreens() {
        boolean portrait = ScreenUtils.isPortrait(context);
        int[] block = VideoHelper.getSmallVideoBlockByOrientation(context, portrait);
        setFullVideoMargins(portrait ? block[1] : 0, portrait ? 0 : block[0]);
    }

    private void setFullVideoMargins(int top, int right) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fullVideo.getLayoutParams();
        params.setMargins(0, top, right, 0);
        fullVideo.setLayoutParams(params);
    }
}
