/*
 * Reads storage volume details by calling StorageManager methods outside the public SDK, found by
 * name through reflection at runtime. It is a static-only helper that cannot be instantiated.
 */
package com.drabefen.manager.util;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public class StorageUtils {

    /**
     * Throwing here also blocks instantiation through reflection.
     */
    private StorageUtils() {
        throw new UnsupportedOperationException();
    }

    /**
     * Any lookup or invocation failure reaches the caller as the declared Exception, unlike
     * checkMounted, which swallows it.
     */
    public static String[] getVolumePaths(@NonNull Context context) throws Exception {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        Method method = storageManager.getClass().getMethod("getVolumePaths");
        return (String[]) method.invoke(storageManager);
    }

    public static boolean checkMounted(@NonNull Context context, @NonNull String volumePath) {
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method method = storageManager.getClass().getMethod("getVolumeState", String.class);
            // Calling equals on the constant tolerates a null state. Any reflection failure
            // returns false, so an unknown state looks the same as unmounted.
            return Environment.MEDIA_MOUNTED.equals(method.invoke(storageManager, volumePath));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
