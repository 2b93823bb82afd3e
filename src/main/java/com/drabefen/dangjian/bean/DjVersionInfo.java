/*
 * isMustUpdate compares case-sensitively, so "y", null or any value other than "Y" means an
 * optional update.
 */
package com.drabefen.dangjian.bean;

/**
 * 新版本信息, necessary 为 "Y" 时强制更新, resource 为安装包下载地址
 */
public class DjVersionInfo {
    String versionName;
    String versionContent;
    String necessary;
    String resource;

    public String getVersionName() {
        return versionName;
    }

    public String getVersionContent() {
        return versionContent;
    }

    public String getNecessary() {
        return necessary;
    }

    public String getResource() {
        return resource;
    }

    public boolean isMustUpdate() {
        return "Y".equals(necessary);
    }
}
