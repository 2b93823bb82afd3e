/*
 * Splits each message into pieces of at most maxMessageLength characters and hands every piece, in
 * order, to the logcat tree and then to the file tree, skipping a tree that init has not set. The
 * three fields are static, so one init call affects every later log call from any caller.
 */
package com.drabefen.log;

import android.util.Log;

/**
 * The app's logger: hands each line to logcat and to the log file.
 */
public final class Logger {

    /**
     * Piece length used until init replaces it.
     */
    private static int maxMessageLength = 4000;
    private static LogcatTree logcatTree;
    private static LogCacheTree logCacheTree;

    /**
     * @param maxMessageLength longer messages are written as several lines of this length
     */
    public static void init(int maxMessageLength, LogcatTree logcatTree, LogCacheTree logCacheTree) {
        Logger.maxMessageLength = maxMessageLength;
        Logger.logcatTree = logcatTree;
        Logger.logCacheTree = logCacheTree;
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, Exception e) {
        log(Log.ERROR, tag, Log.getStackTraceString(e));
    }

    private static void log(int priority, String tag, String msg) {
        // A null message becomes the text "null"; the do-while still writes one empty piece for an
        // empty message.
        String text = String.valueOf(msg);
        int start = 0;
        do {
            // With 9000 characters and length 4000 the pieces are 0 to 4000, 4000 to 8000 and 8000
            // to 9000.
            String part = text.substring(start, Math.min(text.length(), start + maxMessageLength));
            if (logcatTree != null) {
                logcatTree.log(priority, tag, part);
            }
            if (logCacheTree != null) {
                logCacheTree.log(priority, tag, part);
            }
            start += maxMessageLength;
        } while (start < text.length());
    }
}
