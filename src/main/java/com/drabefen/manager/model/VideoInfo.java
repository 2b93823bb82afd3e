/*
 * Immutable pair of a member's user name and whether that member is the local user, fixed at
 * construction.
 */
package com.drabefen.manager.model;

/**
 * One member's video in the meeting.
 */
public class VideoInfo {

    private final String userName;
    private final boolean localUser;

    public VideoInfo(String userName, boolean localUser) {
        this.userName = userName;
        this.localUser = localUser;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isLocalUser() {
        return localUser;
    }
}
