// Stand-in for the VlcVideoView library (not served by any registry here; its player is native libvlc).
package com.vlc.lib.listener.util;

import android.content.Context;

import org.videolan.libvlc.interfaces.ILibVLC;

public class VLCInstance {
    private static ILibVLC instance;

    /** One instance per process, bound to the application context. */
    public static synchronized ILibVLC get(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = () -> app;
        }
        return instance;
    }
}
