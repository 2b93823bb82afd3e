/*
 * Describes one like on a post: the user's id, name and head portrait, plus the like's time and
 * id. FriendBean and FriendInteractBean hold arrays of these, and FriendBean hands its array to
 * SpanUtils.makeThumbUpSpan to build the like text.
 */
package com.drabefen.dangjian.view.Friend.beans;

public class ThumbUpBean {
    String thumbUpUserId;
    String thumbUpUserName;
    String headPortrait;
    /**
     * Kept as a raw string; this class neither parses nor validates it.
     */
    String thumbUpTime;
    String thumbUpId;

    public String getThumbUpUserId() {
        return thumbUpUserId;
    }

    public void setThumbUpUserId(String thumbUpUserId) {
        this.thumbUpUserId = thumbUpUserId;
    }

    public String getThumbUpUserName() {
        return thumbUpUserName;
    }

    public void setThumbUpUserName(String thumbUpUserName) {
        this.thumbUpUserName = thumbUpUserName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getThumbUpTime() {
        return thumbUpTime;
    }

    public void setThumbUpTime(String thumbUpTime) {
        this.thumbUpTime = thumbUpTime;
    }

    public String getThumbUpId() {
        return thumbUpId;
    }

    public void setThumbUpId(String thumbUpId) {
        this.thumbUpId = thumbUpId;
    }
}
