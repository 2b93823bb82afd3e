/*
 * Builds a tree of organisation records: each node wraps one record and keeps its children in a
 * list that starts empty and is never null.
 */
package com.drabefen.dangjian.bean;

import java.util.ArrayList;

public class NodeInfo {
    private DjOrgInfoBean djOrgInfo;
    private ArrayList<NodeInfo> childs = new ArrayList<>();

    public NodeInfo(DjOrgInfoBean djOrgInfo) {
        this.djOrgInfo = djOrgInfo;
    }

    public DjOrgInfoBean getDjOrgInfo() {
        return djOrgInfo;
    }

    public ArrayList<NodeInfo> getChilds() {
        // Returns the live list, so changes made through it change this node's children.
        return childs;
    }

    public void addChild(NodeInfo nodeInfo) {
        this.childs.add(nodeInfo);
    }

}
