package com.drabefen.dangjian.view.Friend.beans;

/**
 * 评论请求体: publishUser 为评论人, userId/userName 为被评论(被回复)人, replyCommentId 为空时评论动态本身
 */
public class RequestCommenBean {
    String replyCommentId;
    int gzlistId;
    String publishUserId;
    String publishUserName;
    String headPortrait;
    String content;
    String userId;
    String userName;

    public RequestCommenBean(String replyCommentId, int gzlistId, String publishUserId, String publishUserName,
                             String headPortrait, String content, String userId, String userName) {
        this.replyCommentId = replyCommentId;
        this.gzlistId = gzlistId;
        this.publishUserId = publishUserId;
        this.publishUserName = publishUserName;
        this.headPortrait = headPortrait;
        this.content = content;
        this.userId = userId;
        this.userName = userName;
    }

    public String getReplyCommentId() {
        return replyCommentId;
    }
}
