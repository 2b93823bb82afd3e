/*
 * Pairs an int fsUserId with an int partyStatus through plain accessors; both read as 0 until they
 * are set.
 */
package com.drabefen.dangjian.bean;

public class DjFsUserInfo {

    int fsUserId;
    int partyStatus;

    public int getPartyStatus() {
        return partyStatus;
    }

    public void setPartyStatus(int partyStatus) {
        this.partyStatus = partyStatus;
    }

    public int getFsUserId() {
        return fsUserId;
    }

    public void setFsUserId(int fsUserId) {
        this.fsUserId = fsUserId;
    }
}
