/*
 * Declares two ways of entering a meeting: by account with room theme and user id, or by room id
 * with password.
 */
package com.drabefen.dangjian.contract;

public interface IMeeting {

    /**
     * 账号登录
     *
     */
    void enterMeeting(String ip, String port, String asscount, String psw, String enterName, String roomTheme, String userId);

    /**
     * 邀请码登录
     *
     */
    void enterRoomWithRoomID(String  ip, String port, String conId, String psw, String enterName);
}
