/*
 * Models one feed post: publisher details, text, an optional video URL, picture paths, and the
 * like and comment lists with their counts. getPicUrls turns stored picture paths into full Uris
 * by prefixing resHeader. The post also caches a rendered like span and an expand flag for the
 * text. setFriendInteractBean replaces only the like and comment data, and drops the cached span
 * so that getThumbUpSpan rebuilds it from the new like list on its next call.
 */
package com.drabefen.dangjian.view.Friend.beans;

import android.content.Context;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.drabefen.dangjian.view.Friend.utils.SpanUtils;
import com.drabefen.dangjian.view.Friend.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FriendBean {
    int gzlistId;
    int type;
    String publishUserId;
    String publishUserName;
    String headPortrait;
    String publishTime;
    // 文字内容
    String textContent;
    // 不压缩的图片的url头地址
    String urlHeader;
    // 缩略图url头地址
    String resHeader;
    // 视频Url
    String videoUrl;
    // 点赞数量
    int thumbUpNum;
    // 评论数量
    int commentNum;
    /**
     * Stores relative picture paths only. Full addresses are built on demand in getPicUrls rather
     * than kept here.
     */
    PicUrlBean[] picUrls;
    // 点赞列表
    ThumbUpBean[] thumbUpList;
    // 评论列表
    CommentBean[] commentList;
    // 记录当前这个文本是否需要收起显示
    private boolean isExpanded;

    // 用来缓存点赞的SpannableStringBuilder类型字符串，避免重复解析
    private SpannableStringBuilder praiseSpan;

    public int getGzlistId() {
        return gzlistId;
    }

    public void setGzlistId(int gzlistId) {
        this.gzlistId = gzlistId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(String publishUserId) {
        this.publishUserId = publishUserId;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getTextContent() {
        return textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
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

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getThumbUpNum() {
        return thumbUpNum;
    }

    public void setThumbUpNum(int thumbUpNum) {
        this.thumbUpNum = thumbUpNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    /**
     * Builds a new list on each call by string-joining resHeader with each picture path, keeping
     * the array order. For example, resHeader "h/" and path "a.jpg" give the Uri "h/a.jpg".
     */
    public List<Uri> getPicUrls() {
        List<Uri> mpics = new ArrayList<>();
        for (PicUrlBean picUrlBean : picUrls) {
            mpics.add(Uri.parse(resHeader + picUrlBean.getPicUrl()));
        }
        return mpics;
    }

    public void setPicUrls(PicUrlBean[] pics) {
        this.picUrls = pics;
    }

    public ThumbUpBean[] getThumbUpList() {
        return thumbUpList;
    }

    public void setThumbUpList(ThumbUpBean[] thumbUpList) {
        this.thumbUpList = thumbUpList;
    }

    public CommentBean[] getCommentList() {
        return commentList;
    }

    public void setCommentList(CommentBean[] comments) {
        this.commentList = comments;
    }

    /**
     * Null or empty text returns false without calling Utils. Any other text leaves the decision
     * to Utils.calculateShowCheckAllText.
     */
    public boolean isShowCheckAll() {
        if (TextUtils.isEmpty(textContent)) {
            return false;
        } else {
            return Utils.calculateShowCheckAllText(textContent);
        }
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean isExpanded) {
        this.isExpanded = isExpanded;
    }

    /**
     * 根据所有缓存好的点赞生成SpannableStringBuilder类型字符串
     */
    public SpannableStringBuilder getThumbUpSpan(Context context) {
        // The span is built only on the first call, or the first call after setFriendInteractBean
        // clears it. Later calls return the same object and ignore the context argument.
        if (praiseSpan == null) {
            praiseSpan = SpanUtils.makeThumbUpSpan(context, thumbUpList);
        }
        return praiseSpan;
    }

    /**
     * A null argument leaves the post unchanged. Only the counts and lists are copied; the post's
     * id, publisher and URL headers stay as they were.
     */
    public void setFriendInteractBean(FriendInteractBean data) {
        if (data == null) {
            return;
        }
        // 设置点赞列表
        praiseSpan = null;
        // The counts are taken from the argument as given and are not derived from the array
        // lengths, so they can differ from thumbUpList.length and commentList.length.
        thumbUpNum = data.getThumbUpNum();
        thumbUpList = data.getThumbUpList();
        // 设置评论列表
        commentNum = data.getCommentNum();
        commentList = data.getCommentList();
    }
}
