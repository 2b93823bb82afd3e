/*
 * Single shared instance that rereads the client config file as one string and passes it to the
 * meeting engine on each freshFeatureVersion call.
 */
package com.drabefen.fastmeetingcloud.model.configCenter;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.nativeapi.interfaces.MeetingCore;

public class ConfigModel {

    public static final String CLIENT_CONFIG = "config.xml";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ConfigModel instance = new ConfigModel();

    public static ConfigModel getInstance() {
        return instance;
    }

    /**
     * Hands the current client config to the meeting engine again.
     */
    public void freshFeatureVersion() {
        MeetingCore.getInstance().setConfig(
                ClientConfigUtils.readConfigToString(BaseApplication.getContext(), CLIENT_CONFIG));
    }
}
