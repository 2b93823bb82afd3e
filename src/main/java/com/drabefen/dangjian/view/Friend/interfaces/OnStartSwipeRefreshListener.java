/*
 * Signals that a pull-to-refresh has begun; the callback carries no data.
 */
package com.drabefen.dangjian.view.Friend.interfaces;

/**
 * 下拉刷新监听事件
 */
public interface OnStartSwipeRefreshListener {
    void onStartRefresh();
}
