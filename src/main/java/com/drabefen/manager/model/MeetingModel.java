package com.drabefen.manager.model;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the meeting in progress.
 */
public class MeetingModel {

    public enum DataActive {
        DATA_NONE, DATA_MEDIA_SHARE, DATA_SHARE_SCREEN
    }

    public enum LayoutType {
        VIDEO_LAYOUT
    }

    private static final MeetingModel instance = new MeetingModel();

    // The meeting engine here shares no media or screen, so the meeting keeps the video layout.
    private final DataActive dataActive = DataActive.DATA_NONE;
    private final LayoutType layoutType = LayoutType.VIDEO_LAYOUT;

    private final ArrayList<VideoInfo> videoInfos = new ArrayList<>();

    public static MeetingModel getInstance() {
        return instance;
    }

    public DataActive getMeetingDataActive() {
        return dataActive;
    }

    public LayoutType getLayoutType() {
        return layoutType;
    }

    public synchronized void setVideoInfos(List<VideoInfo> infos) {
        videoInfos.clear();
        videoInfos.addAll(infos);
    }

    /**
     * A meeting with no video open is an audio meeting.
     */
    public synchronized boolean isAudioMeeting() {
        return videoInfos.isEmpty();
    }
}
