/*
 * Request body with the user and the message ids; the setter stores the array itself, not a copy.
 */
package com.drabefen.dangjian.bean;

/**
 * 标记消息已读的请求体
 */
public class DjFriendReadRquestBean {
    String userId;
    int[] messageIds;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int[] getMessageIds() {
        return messageIds;
    }

    public void setMessageIds(int[] messageIds) {
        this.messageIds = messageIds;
    }
}
