/*
 * Record that is only read: deserialisation fills the fields, and the getters expose them with
 * nothing derived or combined.
 */
package com.drabefen.dangjian.bean;

/**
 * 一条点赞(type 5)或评论(type 6)消息, 带上被操作动态的类型(originType)与内容;
 * 头像地址为 urlHeader + headPortrait, 动态图片/视频地址为 resHeader + picUrl/videoUrl
 */
public class DjFriendRecieveMsgDataBean {
    int messageId;
    int type;
    int originType;
    String senderName;
    /**
     * The getters return the header and the path separately, so each caller must join urlHeader +
     * headPortrait, and resHeader + picUrl or videoUrl, itself.
     */
    String headPortrait;
    String urlHeader;
    String resHeader;
    String createTime;
    String content;
    String textContent;
    String picUrl;
    String videoUrl;

    public int getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    public int getOriginType() {
        return originType;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getUrlHeader() {
        return urlHeader;
    }

    public String getResHeader() {
        return resHeader;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getTextContent() {
        return textContent;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
