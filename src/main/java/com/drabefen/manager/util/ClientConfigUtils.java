/*
 * Reads a whole asset file into a string, decoding it as UTF-8.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ClientConfigUtils {

    private static final String TAG = "ClientConfigUtils";

    /**
     * @return the text of the asset, or "" when it cannot be read
     */
    public static String readConfigToString(Context context, String assetName) {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Copies 4096-byte chunks until read returns -1, so an asset of any length is read
            // whole.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // An open or read failure is logged with its stack trace and turned into the empty
            // string, so a missing asset looks like an empty one.
            Logger.error(TAG, e);
            return "";
        }
    }
}
