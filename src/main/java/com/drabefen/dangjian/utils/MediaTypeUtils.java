package com.drabefen.dangjian.utils;

import android.net.Uri;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells images from videos by the file extension of a path, or for a media-store uri without one
 * by its collection ("/images/" or "/video/").
 */
public class MediaTypeUtils {
    public static final int FILE_TYPE_UNKNOWN = 0;
    public static final int FILE_TYPE_IMAGE = 1;
    public static final int FILE_TYPE_VIDEO = 2;

    private static final Set<String> IMAGE_EXTENSIONS = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO_EXTENSIONS = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "avi", "mov", "ts", "flv", "wmv", "mpg", "mpeg"));

    public static class MediaFileType {
        public final int fileType;

        MediaFileType(int fileType) {
            this.fileType = fileType;
        }
    }

    /**
     * The type of a path by its extension; FILE_TYPE_UNKNOWN when it has none or another one.
     */
    public static MediaFileType getFileType(String path) {
        int dot = path == null ? -1 : path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return new MediaFileType(FILE_TYPE_UNKNOWN);
        }
        String extension = path.substring(dot + 1).toLowerCase(Locale.ROOT);
        if (IMAGE_EXTENSIONS.contains(extension)) {
            return new MediaFileType(FILE_TYPE_IMAGE);
        }
        return new MediaFileType(VIDEO_EXTENSIONS.contains(extension) ? FILE_TYPE_VIDEO : FILE_TYPE_UNKNOWN);
    }

    public static boolean isVideoFileType(int fileType) {
        return fileType == FILE_TYPE_VIDEO;
    }

    public static boolean isVideoFileType(Uri uri) {
        return getFileType(uri) == FILE_TYPE_VIDEO;
    }

    public static boolean isImageFileType(Uri uri) {
        return getFileType(uri) == FILE_TYPE_IMAGE;
    }

    private static int getFileType(Uri uri) {
        String path = uri.getPath();
        int type = getFileType(path).fileType;
        if (type == FILE_TYPE_UNKNOWN && path != null && "content".equals(uri.getScheme())) {
            if (path.contains("/video/")) {
                return FILE_TYPE_VIDEO;
            } else if (path.contains("/images/")) {
                return FILE_TYPE_IMAGE;
            }
        }
        return type;
    }
}
