package com.drabefen.log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log lines of at least the given priority to the log file: lines are kept in memory until they pass
 * maxLogMemoryCacheSize characters, then appended to curWriteFile; past maxLogFileLength bytes that file becomes
 * backupFile (replacing the older one) and a new one is started.
 */
public class LogCacheTree {

    public static class LogCacheConfig {
        public String logFileDir;
        public String curWriteFile;
        public String backupFile;
        public long maxLogFileLength;
        public int maxLogMemoryCacheSize;
    }

    private static final String PRIORITY_LETTERS = "VDIWEA";

    private final int priority;
    private final LogCacheConfig config;
    private final StringBuilder cache = new StringBuilder();
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    public LogCacheTree(int priority, LogCacheConfig config) {
        this.priority = priority;
        this.config = config;
    }

    synchronized void log(int priority, String tag, String msg) {
        if (priority < this.priority) {
            return;
        }
        cache.append(timeFormat.format(new Date())).append(' ')
                .append(PRIORITY_LETTERS.charAt(priority - 2)).append('/').append(tag).append(": ")
                .append(msg).append('\n');
        if (cache.length() > config.maxLogMemoryCacheSize) {
            flush();
        }
    }

    private void flush() {
        File dir = new File(config.logFileDir);
        dir.mkdirs();
        File curFile = new File(dir, config.curWriteFile);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(curFile, true), "UTF-8")) {
            writer.write(cache.toString());
        } catch (IOException e) {
            // No writable log folder: the lines stay in logcat only.
        } finally {
            cache.setLength(0);
        }
        if (curFile.length() > config.maxLogFileLength) {
            File backupFile = new File(dir, config.backupFile);
            backupFile.delete();
            curFile.renameTo(backupFile);
        }
    }
}
