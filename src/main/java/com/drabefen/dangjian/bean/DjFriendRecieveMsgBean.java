/*
 * data holds one page; totalRecords counts all messages, so it can exceed data.length.
 */
package com.drabefen.dangjian.bean;

/**
 * 一页点赞与评论消息, totalRecords 为全部条数
 */
public class DjFriendRecieveMsgBean {
    int totalRecords;
    DjFriendRecieveMsgDataBean[] data;

    public int getTotalRecords() {
        return totalRecords;
    }

    public DjFriendRecieveMsgDataBean[] getData() {
        return data;
    }
}
