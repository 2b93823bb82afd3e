package com.drabefen.fastmeetingcloud.EventDto;

/**
 * Posted on the EventBus when the video strip changes: type 107, value 0 hidden, 1 three rows, 2 one row.
 */
public class VideoScrollViewEvent {

    public final int type;
    public final int value;

    public VideoScrollViewEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }
}
