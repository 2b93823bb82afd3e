package com.drabefen.dangjian.view.Friend.beans;

/**
 * 一条评论: publishUser 为评论人; 回复评论时 replyCommentId 为被回复的评论, replyUserId/replyUserName 为被评论(被回复)人
 */
public class CommentBean {
    String commentId;
    String replyCommentId;
    String publishUserId;
    String publishUserName;
    String replyUserId;
    String replyUserName;
    String content;
    String commentTime;

    public String getCommentId() {
        return commentId;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getContent() {
        return content;
    }
}
