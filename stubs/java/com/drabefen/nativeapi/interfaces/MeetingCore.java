// Stands in for the native meeting engine (the real one is native code): it reads the server of the client
// config, checks a login's server, account and room, and keeps the room's members (the local user first).
// There is no meeting server behind it, so the only member of a room is the local user.
package com.drabefen.nativeapi.interfaces;

import android.text.TextUtils;
import android.util.Log;

import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MeetingCore {

    public enum MeetingCorePlatform {
        App
    }

    private static final String TAG = "MeetingCore";

    private static final MeetingCore instance = new MeetingCore();

    private final ArrayList<String> members = new ArrayList<>();

    public static MeetingCore getInstance() {
        return instance;
    }

    public void init(String nativePath, String config, String dataPath, MeetingCorePlatform platform) {
        Log.i(TAG, "init " + platform + ", libraries " + nativePath + ", data " + dataPath);
        setConfig(config);
    }

    /**
     * Takes the default server from the client config: its ServerAddr and ServerPort elements.
     */
    public void setConfig(String config) {
        ConfConfig conf = ConfConfig.getInstance();
        conf.serverAddr = element(config, "ServerAddr");
        String port = element(config, "ServerPort");
        conf.serverPort = port.isEmpty() ? 0 : Long.parseLong(port);
    }

    private static String element(String xml, String name) {
        Matcher m = Pattern.compile("<" + name + ">([^<]*)</" + name + ">").matcher(String.valueOf(xml));
        return m.find() ? m.group(1).trim() : "";
    }

    /**
     * Logs in to the room with the server settings of ConfDataContainer.
     *
     * @return 0, or a ProtocolError code
     */
    public synchronized int login(String userName, String roomId) {
        ConfConfig conf = ConfConfig.getInstance();
        LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
        NetworkParam networkParam = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        String server = loginParam.setServerAddr ? loginParam.lastServerAddr : conf.serverAddr;
        long port = networkParam.setServerPort ? networkParam.serverPort : conf.serverPort;
        if (TextUtils.isEmpty(server) || port <= 0 || port > 65535) {
            return ProtocolError.WPROTOCOL_RESULT_SRVNOTFOUND;
        }
        if (TextUtils.isEmpty(userName)) {
            return ProtocolError.WPROTOCOL_RESULT_USERNOTFOUND;
        }
        if (TextUtils.isEmpty(roomId)) {
            return ProtocolError.WPROTOCOL_RESULT_ROOMNOTFOUND;
        }
        Log.i(TAG, userName + " joins room " + roomId + " on " + server + ":" + port + " from device " + conf.deviceId);
        members.clear();
        members.add(userName);
        return 0;
    }

    /**
     * @return the names of the room's members, the local user first
     */
    public synchronized List<String> getRoomMembers() {
        return new ArrayList<>(members);
    }

    public synchronized void leaveRoom() {
        members.clear();
    }
}
