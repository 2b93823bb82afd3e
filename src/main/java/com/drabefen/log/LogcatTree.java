package com.drabefen.log;

import android.util.Log;

/**
 * Writes log lines of at least the given priority to logcat.
 */
public class LogcatTree {

    private final int priority;

    public LogcatTree(int priority) {
        this.priority = priority;
    }

    void log(int priority, String tag, String msg) {
        if (priority >= this.priority) {
            Log.println(priority, tag, msg);
        }
    }
}
