/*
 * Holds one process-wide platform value, ANDROID until setPlatform changes it, and reports it by
 * its enum constant name.
 */
package com.drabefen.manager.config;

public final class DevicePlatform {

    public enum Platform {
        ANDROID
    }

    private static Platform platform = Platform.ANDROID;

    public static void setPlatform(Platform platform) {
        DevicePlatform.platform = platform;
    }

    public static String getPlatformName() {
        return platform.name();
    }
}
