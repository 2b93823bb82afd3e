package com.drabefen.dangjian.view.Friend.beans;

/**
 * 动态中的一张图片, picUrl 为相对地址, picNo 为顺序
 */
public class PicUrlBean {
    int picNo;
    String picUrl;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setPicNo(int picNo) {
        this.picNo = picNo;
    }
}
