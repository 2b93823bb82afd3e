/*
 * Entity with both an empty and an all-fields constructor. id is a boxed Long so it can be null
 * for a row not yet stored; downloadLength is a primitive and starts at 0.
 */
package com.drabefen.dangjian.http.db;

/**
 * Row of table DJ_DOWNLOAD_INFO (see DjDownloadInfoDao): a downloaded URL and its local file.
 */
public class DjDownloadInfo {
    /**
     * Null means no key has been assigned yet; getId returns it unboxed as a Long, so callers must
     * handle null.
     */
    private Long id;
    private String url;
    private String name;
    private String downLoadFilePath;
    /**
     * Byte count kept with the path, so the stored row records the size alongside the file.
     */
    private long downloadLength;

    public DjDownloadInfo() {
    }

    public DjDownloadInfo(Long id, String url, String name, String downLoadFilePath, long downloadLength) {
        this.id = id;
        this.url = url;
        this.name = name;
        this.downLoadFilePath = downLoadFilePath;
        this.downloadLength = downloadLength;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDownLoadFilePath() {
        return downLoadFilePath;
    }

    public void setDownLoadFilePath(String downLoadFilePath) {
        this.downLoadFilePath = downLoadFilePath;
    }

    public long getDownloadLength() {
        return downloadLength;
    }

    public void setDownloadLength(long downloadLength) {
        this.downloadLength = downloadLength;
    }
}
