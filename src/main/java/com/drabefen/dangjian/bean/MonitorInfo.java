/*
 * Holds one monitor's id, name, URL, and creation and update times.
 */
package com.drabefen.dangjian.bean;

public class MonitorInfo {
    private int monitorId;
    private String monitorName;
    private String monitorUrl;
    private String createTime;
    private String updateTime;
}
