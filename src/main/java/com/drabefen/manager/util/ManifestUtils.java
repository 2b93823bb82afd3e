/*
 * Reads string values from the application's manifest meta-data, returning null when the meta-data
 * block or the key is absent.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drabefen.manager.application.BaseApplication;

/**
 * Values of the application's meta-data in the manifest.
 */
public final class ManifestUtils {

    public static final String META_UMS_BASE_URL = "UMS_BASE_URL";
    public static final String META_UMS_APPKEY = "UMS_APPKEY";

    public static String getAnalysisBaseUrl() {
        return getMetaData(META_UMS_BASE_URL);
    }

    public static String getUmsAppKey() {
        return getMetaData(META_UMS_APPKEY);
    }

    private static String getMetaData(String name) {
        // Uses the context that BaseApplication.onCreate stores, so this must not run before the
        // application is created.
        Context context = BaseApplication.getContext();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData == null ? null : metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package is treated like a missing key.
            return null;
        }
    }
}
