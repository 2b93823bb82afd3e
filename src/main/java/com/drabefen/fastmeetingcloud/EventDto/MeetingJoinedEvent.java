package com.drabefen.fastmeetingcloud.EventDto;

/**
 * Posted on the EventBus (main thread) by LoadingActivity once the meeting is joined.
 */
public class MeetingJoinedEvent {
}
