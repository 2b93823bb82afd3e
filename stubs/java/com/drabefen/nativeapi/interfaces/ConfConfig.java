// Stands in for the native meeting engine (the real one is native code): the engine's configuration, read from
// the client config handed to MeetingCore.init.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;

public class ConfConfig {

    private static final ConfConfig instance = new ConfConfig();

    String serverAddr = "";
    long serverPort;
    String deviceId;

    public static ConfConfig getInstance() {
        return instance;
    }

    public LoginParam readLoginParam() {
        LoginParam param = new LoginParam();
        param.lastServerAddr = serverAddr;
        return param;
    }

    public NetworkParam readNetworkParam() {
        NetworkParam param = new NetworkParam();
        param.serverPort = serverPort;
        return param;
    }

    public void setDeviceID(String deviceId) {
        this.deviceId = deviceId;
    }
}
