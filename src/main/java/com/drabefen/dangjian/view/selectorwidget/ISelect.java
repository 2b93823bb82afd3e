package com.drabefen.dangjian.view.selectorwidget;

import com.drabefen.dangjian.bean.NodeInfo;

/**
 * Receives what was picked in an AddressSelector.
 */
public interface ISelect {
    /** An organisation was picked. */
    void onItemSelect(NodeInfo data);

    /** An entry of a plain text list was picked. */
    void onItemSelect(String data);

    /** Position of the picked text entry in its list. */
    void onItemSelectId(int id);
}
