/*
 * Both entry methods map their arguments onto one startLoading call, which first writes any server
 * address and port into the engine's login settings and then starts LoadingActivity, whose login
 * uses those settings. The singleton holds only the application context.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.drabefen.dangjian.contract.IMeeting;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity.ThirdLoginConstant;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;

/**
 * The meeting entry of the party-building pages: sets the meeting server and opens LoadingActivity with the
 * login extras of StartTheMiddleTierActivity.
 */
public class MeetingContract implements IMeeting {

    private static final String TAG = "MeetingContract";

    private static MeetingContract instance;

    private final Context context;

    private MeetingContract(Context context) {
        this.context = context;
    }

    public static synchronized MeetingContract getInstance(Context context) {
        // A new instance is made when the application context differs from the one held.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MeetingContract(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The pages hand the room number over in enterName.
     */
    @Override
    public void enterMeeting(String ip, String port, String asscount, String psw, String enterName,
                             String roomTheme, String userId) {
        startLoading(ip, port, asscount, psw, enterName);
    }

    @Override
    public void enterRoomWithRoomID(String ip, String port, String conId, String psw, String enterName) {
        // Here enterName becomes the user name and conId the room id.
        startLoading(ip, port, enterName, psw, conId);
    }

    private void startLoading(String ip, String port, String userName, String password, String roomId) {
        // An empty address or port keeps the previously set value.
        if (!TextUtils.isEmpty(ip)) {
            WriteLoginParamUtils.setServerAddress(ip);
        }
        if (!TextUtils.isEmpty(port)) {
            try {
                WriteLoginParamUtils.setServerPort(Long.valueOf(port));
            } catch (NumberFormatException e) {
                Logger.error(TAG, e);
            }
        }
        Intent intent = new Intent(context, LoadingActivity.class);
        intent.putExtra(ThirdLoginConstant.BUNDLE_USERNAME, userName);
        intent.putExtra(ThirdLoginConstant.BUNDLE_PASSWORD, password);
        intent.putExtra(ThirdLoginConstant.BUNDLE_ROOMID, roomId);
        intent.putExtra(ThirdLoginConstant.BUNDLE_SERVER_ADDRESS, ip);
        intent.putExtra(ThirdLoginConstant.BUNDLE_SERVER_PORT, port);
        // The context is an application context, not an activity, so Android requires a new task
        // to start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
