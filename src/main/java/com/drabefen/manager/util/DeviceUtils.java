/*
 * Builds plain-text descriptions of the device and app: an identifier with fallbacks, the OS level
 * and build fields, the first /proc/cpuinfo value, memory totals, the camera count and the version
 * name. Every method is static and stands alone, with no shared state. getMemoryInfo takes its
 * context from BaseApplication, while the others take none or a passed Context.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public final class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static final String OS_PREFIX = "Android ";

    /**
     * Without READ_PHONE_STATE, or when getDeviceId fails or gives nothing, the serial and then
     * ANDROID_ID are used; a serial hidden as Build.UNKNOWN (API 26 on) counts as none.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            // TelephonyManager is only asked when the permission check passes; otherwise deviceId
            // stays null and the fallbacks below decide the result.
            if (PermissionUtils.checkPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                deviceId = telephonyManager.getDeviceId();
            }
        } catch (Exception exception) {
            // Any failure, including a SecurityException, is logged and leads to the fallbacks.
            Logger.error(TAG, exception);
        }

        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Build.SERIAL;
        }

        if (TextUtils.isEmpty(deviceId) || Build.UNKNOWN.equals(deviceId)) {
            try {
                deviceId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } catch (Exception exception) {
                Logger.error(TAG, exception);
            }

        }

        // The chosen identifier is logged at debug level whichever source supplied it, and may
        // still be null if every source was empty.
        Logger.debug(TAG, "deviceId = " + deviceId);
        return deviceId;
    }

    public static String getOsWithPrefix() {
        // For example, SDK_INT 29 gives "Android 29".
        return OS_PREFIX + android.os.Build.VERSION.SDK_INT;
    }

    public static String getOSVersion() {
        // Produces semicolon-separated key:value pairs, for example
        // "SDK_INT:29;RELEASE:10;DISPLAY:...;MODEL:...".
        StringBuilder sb = new StringBuilder();
        sb.append("SDK_INT:").append(Build.VERSION.SDK_INT);
        sb.append(";RELEASE:").append(Build.VERSION.RELEASE);
        sb.append(";DISPLAY:").append(Build.DISPLAY);
        sb.append(";MODEL:").append(Build.MODEL);
        return sb.toString();
    }

    public static String getCPUInfo() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;

        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);

            // Only the first line is read. The limit of 2 keeps any later colons inside the value,
            // so "processor\t: 0" splits into "processor\t" and "0", and "0" is returned.
            return bufferedReader.readLine().split(":\\s+", 2)[1];
        } catch (IOException ioe) {
            // After an IOException the method falls through to return null.
            Logger.error("CrashUtil", "catch exception");
        } finally {
            // The finally block runs on both the return path and the exception path.
            IoUtils.closeIo(fileReader);
            IoUtils.closeIo(bufferedReader);
        }

        return null;
    }

    public static String getMemoryInfo() {
        ActivityManager am = (ActivityManager) BaseApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);

        StringBuilder sb = new StringBuilder();
        // MemoryInfo reports both figures in bytes.
        sb.append("Total:").append(memoryInfo.totalMem);
        sb.append(";Avail:").append(memoryInfo.availMem);
        return sb.toString();
    }

    public static String getCameraNumberToString() {
        StringBuilder sb = new StringBuilder();
        int numbers = Camera.getNumberOfCameras();
        sb.append("Number:").append(numbers);
        return sb.toString();
    }

    public static String getLocalVersionName(Context context) {
        String localVersion = "";
        try {
            // Flag 0 asks for no extra package details; only versionName is read.
            PackageInfo packageInfo = context.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            localVersion = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // For example, versionName "2.3.1" gives "v2.3.1". If the package is not found,
        // localVersion stays empty and the result is just "v".
        return "v" +localVersion;
    }
}
