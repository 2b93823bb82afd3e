/*
 * Holds an ID card number, a mobile number and a password, plus a flag saying whether a card
 * number is present, all through plain accessors.
 */
package com.drabefen.dangjian.bean;

public class DjForgetInfo {
    private String cardNum, memberMobile, passwd;
    /**
     * Starts true and stays true unless a caller clears it with setHaveCardNum(false).
     */
    private boolean haveCardNum = true;

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getMemberMobile() {
        return memberMobile;
    }

    public void setMemberMobile(String memberMobile) {
        this.memberMobile = memberMobile;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public boolean isHaveCardNum() {
        return haveCardNum;
    }

    public void setHaveCardNum(boolean haveCardNum) {
        this.haveCardNum = haveCardNum;
    }
}
