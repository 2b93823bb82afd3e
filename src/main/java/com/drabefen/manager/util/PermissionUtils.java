/*
 * Checks single runtime permissions and asks, in one system request, for every dangerous
 * permission the manifest declares that is still denied. Normal and signature permissions are
 * skipped because they are not granted at runtime.
 */
package com.drabefen.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public final class PermissionUtils {

    /**
     * Request code that the activity's onRequestPermissionsResult receives for the batch request.
     */
    private static final int REQUEST_CODE = 100;

    public static boolean checkPermissions(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the manifest's dangerous permissions that are not granted yet; the answer comes to the
     * activity's onRequestPermissionsResult.
     *
     * @return true when nothing had to be asked
     */
    public static boolean requestAllPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest declares none.
            if (requested != null) {
                for (String permission : requested) {
                    if (isDangerous(pm, permission) && !checkPermissions(activity, permission)) {
                        missing.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; with an empty list the method then reports that nothing
            // had to be asked.
            LogUtil.e("PermissionUtils", "package not found: " + e);
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        return false;
    }

    private static boolean isDangerous(PackageManager pm, String permission) {
        try {
            // protectionLevel can carry flag bits above the base level, so it is masked first:
            // dangerous plus a flag still compares equal to PROTECTION_DANGEROUS.
            return (pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE)
                    == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // Permissions unknown to the system are not asked for.
            return false;
        }
    }
}
