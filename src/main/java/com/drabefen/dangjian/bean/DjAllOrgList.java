/*
 * Holds an int minLevel and an array of organisation records through plain accessors; the setter
 * keeps the array reference it is given.
 */
package com.drabefen.dangjian.bean;

public class DjAllOrgList {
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
