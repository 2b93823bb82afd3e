/*
 * Bundles the post id, the liking user's details and a second user's details into one value
 * object.
 */
package com.drabefen.dangjian.view.Friend.beans;

public class RequestThumbUpBean {
    int gzlistId;
    String thumbUpUserId;
    String thumbUpUserName;
    String headPortrait;
    String userId;
    String userName;

    /**
     * Every field is set only here. The class has no accessors or setters, and the fields are
     * package-private.
     */
    public RequestThumbUpBean(int gzlistId, String thumbUpUserId, String thumbUpUserName, String headPortrait, String userId, String userName) {
        this.gzlistId = gzlistId;
        this.thumbUpUserId = thumbUpUserId;
        this.thumbUpUserName = thumbUpUserName;
        this.headPortrait = headPortrait;
        this.userId = userId;
        this.userName = userName;
    }
}
