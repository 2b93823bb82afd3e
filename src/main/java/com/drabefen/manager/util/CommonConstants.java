package com.drabefen.manager.util;

import android.os.Environment;

import java.io.File;

public final class CommonConstants {

    public static final String SD_DIR = Environment.getExternalStorageDirectory().getPath();

    public static final String FSMEETING_DIR = SD_DIR + File.separator + "dangjian";

    /**
     * The folder of the app's log files and crash reports.
     */
    public static String getDeviceLogDir() {
        return FSMEETING_DIR + File.separator + "log";
    }
}
