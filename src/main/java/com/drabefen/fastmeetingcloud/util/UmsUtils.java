/*
 * Holds the analytics base URL from manifest meta-data in one static field, null until initUMSData
 * runs or when the bundle or key is missing.
 */
package com.drabefen.fastmeetingcloud.util;

import android.os.Bundle;

import com.drabefen.manager.util.ManifestUtils;

/**
 * Analytics settings from the manifest's meta-data.
 */
public final class UmsUtils {

    private static String baseUrl;

    public static void initUMSData(Bundle metaData, String versionName) {
        baseUrl = metaData == null ? null : metaData.getString(ManifestUtils.META_UMS_BASE_URL);
    }

    public static String getBaseUrl() {
        return baseUrl;
    }
}
