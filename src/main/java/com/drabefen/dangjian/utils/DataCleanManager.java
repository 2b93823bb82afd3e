package com.drabefen.dangjian.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's cached files: the internal and external cache folders and the download folder of
 * the file list (files that are gone are downloaded again when opened).
 */
public class DataCleanManager {

    private static File[] cacheDirs(Context context) {
        return new File[]{context.getCacheDir(), context.getExternalCacheDir(),
                new File(Environment.getExternalStorageDirectory(), "Hst/download")};
    }

    /** Total size of the cached files, e.g. "1.20MB". */
    public static String getHstDjTotalCacheSize(Context context) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return FileUtils.getFormatSize(size);
    }

    /** Deletes the cached files; the folders themselves stay. */
    public static void cleanHstDjAppData(Context context) {
        for (File dir : cacheDirs(context)) {
            if (dir != null) {
                FileUtils.deleteDirectory(dir.getPath(), false);
            }
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }
}
