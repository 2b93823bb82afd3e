/*
 * Stores the two ConfigEntity fields under fixed keys in a private preferences file named by the
 * caller, so load and save must pass the same name.
 */
package com.drabefen.manager.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Loads and saves a ConfigEntity in the shared preferences of the given name.
 */
public final class ConfigService {

    public static final String SERVER_CONFIG = "android_server_config";

    private static final String KEY_SAVE_DEFAULT_SERVER = "isSaveDefaultServer";
    private static final String KEY_SERVER_IP = "serverIp";

    public static ConfigEntity loadConfig(String name, Context context) {
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        ConfigEntity entity = new ConfigEntity();
        // A missing key keeps the field's initial value: true and an empty server address on first
        // start.
        entity.isSaveDefaultServer = sp.getBoolean(KEY_SAVE_DEFAULT_SERVER, entity.isSaveDefaultServer);
        entity.serverIp = sp.getString(KEY_SERVER_IP, entity.serverIp);
        return entity;
    }

    public static void saveConfig(String name, Context context, ConfigEntity entity) {
        // apply writes to disk in the background, while the in-memory preferences show the new
        // values at once.
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_SAVE_DEFAULT_SERVER, entity.isSaveDefaultServer)
                .putString(KEY_SERVER_IP, entity.serverIp)
                .apply();
    }
}
