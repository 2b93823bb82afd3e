package com.drabefen.fastmeetingcloud.model;

import com.drabefen.manager.util.NetUtils;

public final class ReceiveDataRules {

    /**
     * Videos are received while a network is connected.
     */
    public static boolean isReceiveVideoEnable() {
        return NetUtils.getNetType() != -1;
    }
}
