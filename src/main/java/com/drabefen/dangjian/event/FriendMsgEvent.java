package com.drabefen.dangjian.event;

/**
 * EventBus message of the members' circle: 100 clears the unread count, 101 reloads the feed.
 * data is what the sender attaches (the published post, or null).
 */
public class FriendMsgEvent<T> {
    private final int type;
    private final T data;

    public FriendMsgEvent(int type, T data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }
}
