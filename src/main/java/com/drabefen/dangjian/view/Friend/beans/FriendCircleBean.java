package com.drabefen.dangjian.view.Friend.beans;

/**
 * 一页动态, totalRecords 为全部条数
 */
public class FriendCircleBean {
    int totalRecords;
    FriendBean[] data;

    public int getTotalRecords() {
        return totalRecords;
    }

    public FriendBean[] getData() {
        return data;
    }
}
