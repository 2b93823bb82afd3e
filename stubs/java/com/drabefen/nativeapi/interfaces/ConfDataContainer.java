// Stands in for the native meeting engine (the real one is native code): the settings the next login uses.
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;

public class ConfDataContainer {

    private static final ConfDataContainer instance = new ConfDataContainer();

    private LoginParam loginParam = new LoginParam();
    private NetworkParam networkParam = new NetworkParam();

    public static ConfDataContainer getInstance() {
        return instance;
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        loginParam = param;
    }

    public synchronized LoginParam getLoginInfoFromCache() {
        return loginParam;
    }

    public synchronized void setLoginNetworkParamToCache(NetworkParam param) {
        networkParam = param;
    }

    public synchronized NetworkParam getLoginNetworkParamFromCache() {
        return networkParam;
    }
}
