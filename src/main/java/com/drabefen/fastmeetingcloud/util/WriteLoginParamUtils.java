/*
 * Each setter reads the engine's cached login parameters, changes them and writes them back, so
 * the change reaches the next login.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/**
 * Sets the meeting server of the next login.
 */
public final class WriteLoginParamUtils {

    /**
     * The address is also saved as the server config, applied again at the next start.
     */
    public static void setServerAddress(String address) {
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        param.setServerAddr = true;
        param.lastServerAddr = address;
        ConfDataContainer.getInstance().setLoginInfoToCache(param);

        // Saved with isSaveDefaultServer false, which ServerManager.resetServerByLastConfig reads
        // back to set this address again.
        ConfigEntity config = new ConfigEntity();
        config.isSaveDefaultServer = false;
        config.serverIp = address;
        ConfigService.saveConfig(ConfigService.SERVER_CONFIG, BaseApplication.getContext(), config);
    }

    /**
     * The port is only cached, not saved, unlike the address.
     */
    public static void setServerPort(Long port) {
        NetworkParam param = ConfDataContainer.getInstance().getLoginNetworkParamFromCache();
        param.setServerPort = true;
        param.serverPort = port;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(param);
    }
}
