/*
 * Bridges page script in a WebView to native meeting features: each @JavascriptInterface method is
 * a script-callable entry that forwards its arguments to the MeetingRoomInterface held in one
 * field. Every method does nothing, or returns null, until setMeetingRoomInterface has supplied
 * that receiver. The hook keeps no other state. Only enterMeetingRoom does extra work: it stores
 * the room theme in the DjMeetingModule singleton and picks the account or room-id path from a
 * string code. The back-event constants are the values page script passes to setCurPageEvent.
 */
package com.drabefen.dangjian.contract;

import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.manager.util.LogUtil;

public class HstJsHook {
    private static final String TAG = "HstJsHook";

    /**
     * 返回事件,在 setCurPageEvent(int backEvent) 中使用
     */
    /* 拦截左上角返回按钮事件, 支持回调 */
    public static final int DJ_BACK_EVENT = 1;
    /* 拦截左上角返回按钮事件, 支持回调*/
    public static final int DJ_BACK_EVENT_CALLBACK = 2;
    /* 忽略左上角返回事件 */
    public static final int DJ_BACK_EVENT_IGNORE = 3;


    /**
     * Sole receiver of every forwarded call; it is null until set, so each bridge method checks it
     * first and silently drops the call.
     */
    private MeetingRoomInterface meetingRoomInterface;

    /**
     * Can be replaced, or cleared with null, at any time; later calls go to whichever object is
     * set at that moment.
     */
    public void setMeetingRoomInterface(MeetingRoomInterface meetingRoomInterface) {
        this.meetingRoomInterface = meetingRoomInterface;
    }


    /**
     * 获取登录信息
     *
     * @return 返回登录信息
     */
    @JavascriptInterface
    public String getLoginInfo() {
        // Returns null to script instead of throwing when no receiver is set yet.
        if (meetingRoomInterface == null) {
            return null;
        }
        return meetingRoomInterface.getLoginCahce();
    }

    /**
     * 设置下一个页面顶部栏状态
     *
     * @param show 是否显示, true 表示显示, false 表示隐藏
     */
    @JavascriptInterface
    public void setNextPageTopToolBarState(boolean show, String url,String title) {
        Log.d("infelt", "setNextPageTopToolBarState "+title);
        if (meetingRoomInterface == null) {
            LogUtil.e(TAG, "setTabBarState == null");
            return;
        }
        meetingRoomInterface.setNextPageTopToolBarState(show, url,title);
    }

    /**
     * 设置当前页面弹回时是否刷新
     *
     * @param refresh 是否需要刷新, true 表示需要, false 表示不需要
     */
    @JavascriptInterface
    public void setCurPageRefreshStateWhenPopBack(boolean refresh) {
        Log.d("infelt", "setCurPageRefreshStateWhenPopBack "+refresh);
        if (meetingRoomInterface == null) {
            LogUtil.e(TAG, "setTabBarState == null");
            return;
        }
        meetingRoomInterface.setCurPageRefreshStateWhenPopBack(refresh);
    }


    /**
     * 进入会议, roomThemeType 作为会议选项保存.
     *
     * @param enterRoomType 进入会议的类型, 1:通过账号进入, 2:通过房间 id 进入.
     * @param serverIP      进入会议的服务器 ip 地址.
     * @param serverPort    进入会议的服务器端口号.
     * @param roomThemeType 会议选项房间主题, 标记当前为何种会议类型.
     * @param memberId      用户 ID.
     */
    @JavascriptInterface
    public void enterMeetingRoom(@NonNull String enterRoomType, @NonNull String serverIP, @NonNull String serverPort,
                                 String roomId, @Nullable String headerUrl, @Nullable String roomTitle, @Nullable String roomThemeType,
                                 @Nullable String memberId) {
        Log.d("infelt", "enterMeetingRoom " + enterRoomType + "roomId " + roomId + " ip " + serverIP + "  port " + serverPort + " roomThemeType ="+roomThemeType + "memberId = "+memberId);
        // The theme option is stored only after both checks pass, so a dropped call leaves the
        // module's previous option in place.
        if (enterRoomType == null || meetingRoomInterface == null) {
            return;
        }
        // Saved for every accepted call, even when the type code matches neither branch below; for
        // example "3" stores the theme but enters no room.
        DjMeetingModule.getDjMeetingModule().setOption(roomThemeType);


        // Codes are compared as exact strings, so "1" matches but " 1" or "01" matches nothing.
        if (enterRoomType.equals("1")) {
            meetingRoomInterface.enterRoomWithAccount(serverIP, serverPort, roomId, roomTitle, roomThemeType, memberId);

        } else if (enterRoomType.equals("2")) {
            // The room-id path receives headerUrl but not roomThemeType or memberId; the theme
            // reaches it only through the option saved above.
            meetingRoomInterface.enterRoomWithRoomID(serverIP, serverPort, roomId, headerUrl, roomTitle);
        }
    }

    /**
     * @param enterRoomType 进入会议的类型, 1:通过账号进入, 2:通过房间 id 进入.
     * @param serverIP      进入会议的服务器 ip 地址.
     * @param serverPort    进入会议的服务器端口号.
     * @param roomThemeType 会议选项房间主题, 标记当前为何种会议类型.
     */
    @JavascriptInterface
    public void enterMeetingRoom(@NonNull String enterRoomType, @NonNull String serverIP, @NonNull String serverPort,
                                 String roomId, @Nullable String imgUrl, @Nullable String roomTitle, @Nullable String roomThemeType) {
        // Seven-argument variant with the same flow as above, except that imgUrl is passed as the
        // room-id path's header URL.
        Log.d("infelt", "enterMeetingRoom " + enterRoomType + "roomId " + roomId + " ip " + serverIP + "  port " + serverPort + " opt " + roomThemeType);
        if (enterRoomType == null || meetingRoomInterface == null) {
            return;
        }

        DjMeetingModule.getDjMeetingModule().setOption(roomThemeType);

        if (enterRoomType.equals("1")) {
            // Theme and member id are passed as null here, even though roomThemeType was already
            // stored in the module.
            meetingRoomInterface.enterRoomWithAccount(serverIP, serverPort, roomId, roomTitle, null, null);

        } else if (enterRoomType.equals("2")) {
            meetingRoomInterface.enterRoomWithRoomID(serverIP, serverPort, roomId, imgUrl, roomTitle);
        }
    }


    /**
     * 会议模块返回事件
     */
    @JavascriptInterface
    public void onHstBackPress() {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.onHstBackPress();
        }
    }

    /**
     * 退出观看并重新更新观看状态
     */
    @JavascriptInterface
    public void freeToShoot() {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.freeToShoot();
        }
    }

    /**
     * 刷新当前页面
     */
    @JavascriptInterface
    public void refreshCurPage() {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.refreshCurPage();
        }
    }

    /**
     * @param type   直播还是点播：1-点播；2-直播
     * @param url    视频地址
     * @param title  视频标题
     * @param author 视频作者
     * @param cover  视频封面
     */
    @JavascriptInterface
    public void playVideo(@NonNull String type, @Nullable String url, @Nullable String title,
                          @Nullable String author, int cover) {
        if (meetingRoomInterface != null) {
            // cover is an int, unlike the string arguments, so script must pass a number for it.
            meetingRoomInterface.playVideo(type, url, title, author, cover);
        }
    }

    /**
     * 打开文件
     */
    @JavascriptInterface
    public void openFile(@NonNull String fileUrl) {
        if (meetingRoomInterface != null) {
            meetingRoomInterface.openFile(fileUrl);
        }
    }



    // 设置当前页面事件
    @JavascriptInterface
    public void setCurPageEvent(int backEvent) {
        // backEvent is forwarded unchecked; DJ_BACK_EVENT, DJ_BACK_EVENT_CALLBACK and
        // DJ_BACK_EVENT_IGNORE (1 to 3) are the defined values, and any other number is left to
        // the receiver to handle.
        if (meetingRoomInterface != null) {
            meetingRoomInterface.setCurPageEvent(backEvent);
        }
    }

    /**
     * Callbacks a native screen implements to serve the bridge. Each is called synchronously from
     * the matching bridge method with the arguments unchanged, except enterRoomWithAccount, which
     * gets null theme and member id from the seven-argument entry.
     */
    public interface MeetingRoomInterface {
        void enterRoomWithRoomID(String ip, String port, String roomId, String headerUrl, String roomTitle);

        void enterRoomWithAccount(String ip, String port, String roomId, String roomTitle, String roomThemeType, String memberId);

        void onHstBackPress();

        void setNextPageTopToolBarState(boolean show, String url,String title);

        void setCurPageRefreshStateWhenPopBack(boolean refresh);

        String getLoginCahce();

        void playVideo(String type, String url, String title, String author, int cover);

        void openFile(String fileUrl);

        void freeToShoot();

        void refreshCurPage();

        void setCurPageEvent(int backEvent);
    }
}
