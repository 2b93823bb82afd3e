package com.drabefen.dangjian.view.Friend.interfaces;

/**
 * 键盘状态监听事件
 */
public interface OnKeyBoardStateListener {
    /**
     * 键盘显示状态回调
     *
     * @param isShow true表示键盘是显示
     * @param keyboardHeight 键盘高度
     * @param emojiHeight 表情对话框高度
     */
    void onSoftKeyBoardState(boolean isShow, int keyboardHeight, int emojiHeight);
}
