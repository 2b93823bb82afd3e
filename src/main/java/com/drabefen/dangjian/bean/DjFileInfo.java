/*
 * Describes one document: its id, name, type, size, URL, upload time and uploader id and name, all
 * as public strings.
 */
package com.drabefen.dangjian.bean;

/**
 * 文档信息
 *
 */
public class DjFileInfo {
    public String fileId;
    public String fileName;
    public String fileType;
    public String fileSize;
    public String fileUrl;
    public String uploadTime;
    public String userId;
    public String userName;

    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        DjFileInfo djFileInfo = (DjFileInfo) obj;
        // Equality and hashing use fileId alone, so two entries with the same fileId count as one
        // in a HashSet or HashMap.
        return djFileInfo.fileId.equals(fileId);
    }

    public int hashCode() {
        return fileId.hashCode();
    }
}
