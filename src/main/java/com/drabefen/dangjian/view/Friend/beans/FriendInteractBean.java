/*
 * Holds the like and comment state of one post, identified by gzlistId, together with its
 * publisher and URL headers. FriendBean.setFriendInteractBean copies only the two lists and the
 * two counts from it into an existing post.
 */
package com.drabefen.dangjian.view.Friend.beans;

/**
 * 点赞评论实体类
 */
public class FriendInteractBean {
    int gzlistId;
    String publishUserId;
    String urlHeader;
    String resHeader;
    /**
     * The like list and thumbUpNum are set independently; nothing here keeps the count equal to
     * the array length.
     */
    ThumbUpBean[] thumbUpList;
    int thumbUpNum;
    /**
     * The same applies here: commentNum is stored separately from commentList and is not checked
     * against it.
     */
    CommentBean[] commentList;
    int commentNum;

    public int getGzlistId() {
        return gzlistId;
    }

    public void setGzlistId(int gzlistId) {
        this.gzlistId = gzlistId;
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(String publishUserId) {
        this.publishUserId = publishUserId;
    }

    public String getUrlHeader() {
        return urlHeader;
    }

    public void setUrlHeader(String urlHeader) {
        this.urlHeader = urlHeader;
    }

    public String getResHeader() {
        return resHeader;
    }

    public void setResHeader(String resHeader) {
        this.resHeader = resHeader;
    }

    public ThumbUpBean[] getThumbUpList() {
        return thumbUpList;
    }

    public void setThumbUpList(ThumbUpBean[] thumbUpList) {
        this.thumbUpList = thumbUpList;
    }

    public int getThumbUpNum() {
        return thumbUpNum;
    }

    public void setThumbUpNum(int thumbUpNum) {
        this.thumbUpNum = thumbUpNum;
    }

    public CommentBean[] getCommentList() {
        return commentList;
    }

    public void setCommentList(CommentBean[] commentList) {
        this.commentList = commentList;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
