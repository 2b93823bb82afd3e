package com.drabefen.dangjian.bean;

/**
 * 菜单项: key 标识菜单, name 为显示名, value 为页面地址; resid 为本地图标, 不来自服务器
 */
public class DjMenuInfo {
    String key;
    String name;
    String value;
    int resid;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }
}
