/*
 * Holds an int message count alongside a head portrait string and a urlHeader string through plain
 * accessors; messNum reads as 0 until it is set.
 */
package com.drabefen.dangjian.bean;

public class DjFrientMsgNumBean {
    int messNum;
    String headPortrait;
    String urlHeader;

    public int getMessNum() {
        return messNum;
    }

    public void setMessNum(int messNum) {
        this.messNum = messNum;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getUrlHeader() {
        return urlHeader;
    }

    public void setUrlHeader(String urlHeader) {
        this.urlHeader = urlHeader;
    }
}
