/*
 * Reports a comment or like tap, identifying the post only by its gzlistId.
 */
package com.drabefen.dangjian.view.Friend.interfaces;

/**
 * 点赞，评论点击监听事件
 */
public interface OnPraiseOrCommentClickListener {
    void onCommentClick(int gzlistId);

    void onPraiseClick(int gzlistId);
}
