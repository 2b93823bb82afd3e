/*
 * Closes a stream or other closeable without throwing: null is ignored and a failed close is only
 * logged.
 */
package com.drabefen.manager.util;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    public static void closeIo(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            LogUtil.e("IoUtils", "close failed: " + e);
        }
    }
}
