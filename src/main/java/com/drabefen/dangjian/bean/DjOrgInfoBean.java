/*
 * Flat record; a hierarchy can be rebuilt by matching superOrgId to another entry's id.
 */
package com.drabefen.dangjian.bean;

/**
 * 组织机构, superOrgId 为 0 时是顶级组织
 */
public class DjOrgInfoBean {
    int id;
    String orgName;
    int superOrgId;

    public int getId() {
        return id;
    }

    public String getOrgName() {
        return orgName;
    }

    public int getSuperOrgId() {
        return superOrgId;
    }
}
