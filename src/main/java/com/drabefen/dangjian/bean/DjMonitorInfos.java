/*
 * Holds an organisation id and its array of MonitorInfo entries; the orgId getter and setter read
 * and write the field named id.
 */
package com.drabefen.dangjian.bean;

public class DjMonitorInfos {
    private int id;
    private MonitorInfo[] monitorList;

    public int getOrgId() {
        return id;
    }

    public void setOrgId(int id) {
        this.id = id;
    }

    public MonitorInfo[] getMonitorList() {
        return monitorList;
    }

    public void setMonitorList(MonitorInfo[] monitorList) {
        this.monitorList = monitorList;
    }
}
