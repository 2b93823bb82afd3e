/*
 * Request body that is only written: the fields have setters but no getters, so only
 * reflection-based serialisation reads them. Per the type codes, videoUrl goes with types 2 and 4
 * and picUrls with 1 and 3.
 */
package com.drabefen.dangjian.bean;

import com.drabefen.dangjian.view.Friend.beans.PicUrlBean;

/**
 * 发表动态的请求体, type: 0 文字 1 图片 2 视频 3 图文 4 文字视频
 */
public class DjFriendPublishBean {
    int type;
    String textContent;
    String publishUserId;
    String publishUserName;
    String headPortrait;
    String videoUrl;
    PicUrlBean[] picUrls;

    public void setType(int type) {
        this.type = type;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public void setPublishUserId(String publishUserId) {
        this.publishUserId = publishUserId;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setPicUrls(PicUrlBean[] picUrls) {
        this.picUrls = picUrls;
    }
}
