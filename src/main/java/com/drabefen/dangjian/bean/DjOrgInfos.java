/*
 * Has the same shape as DjAllOrgList: an int minLevel and an array of organisation records, with
 * plain accessors that keep the array reference given.
 */
package com.drabefen.dangjian.bean;

public class DjOrgInfos {
   int minLevel;
    DjOrgInfoBean[] orgList;

    public int getMinLevel() {
        return minLevel;
    }

    public void setMinLevel(int minLevel) {
        this.minLevel = minLevel;
    }

    public DjOrgInfoBean[] getOrgList() {
        return orgList;
    }

    public void setOrgList(DjOrgInfoBean[] orgList) {
        this.orgList = orgList;
    }
}
