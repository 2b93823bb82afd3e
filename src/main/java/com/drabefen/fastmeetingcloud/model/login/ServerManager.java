package com.drabefen.fastmeetingcloud.model.login;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class ServerManager {

    private static final ServerManager instance = new ServerManager();

    public static ServerManager getInstance() {
        return instance;
    }

    /**
     * Points the meeting engine at the saved server (the last one a meeting entry named), or at the engine's
     * default when none is saved.
     */
    public void resetServerByLastConfig() {
        ConfigEntity config = ConfigService.loadConfig(ConfigService.SERVER_CONFIG, BaseApplication.getContext());
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        param.setServerAddr = !config.isSaveDefaultServer;
        if (param.setServerAddr) {
            param.lastServerAddr = config.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(param);
    }
}
