// Stand-in for the Cobub Razor analytics SDK (not served by any registry here): keeps its settings and sends nothing.
package com.wbtech.ums;

import android.content.Context;
import android.util.Log;

public class UmsAgent {
    private static String platform;
    private static String baseUrl;
    private static boolean debugMode;
    private static int reportPolicy;
    private static String lastClientData;

    public static void setPlatform(String platformName) {
        platform = platformName;
    }

    public static void setBaseURL(String url) {
        baseUrl = url;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void setDefaultReportPolicy(Context context, int policy) {
        reportPolicy = policy;
    }

    /** Records the client data a report would carry; no report leaves the device. */
    public static void postClientData(Context context) {
        lastClientData = context.getPackageName() + " " + platform + " policy " + reportPolicy + " -> " + baseUrl;
        if (debugMode) {
            Log.d("UmsAgent", "not sent: " + lastClientData);
        }
    }
}
