package com.drabefen.manager.config;

/**
 * Saved server settings: with isSaveDefaultServer the meeting engine keeps its default server, else serverIp.
 */
public class ConfigEntity {
    public boolean isSaveDefaultServer = true;
    public String serverIp = "";
}
