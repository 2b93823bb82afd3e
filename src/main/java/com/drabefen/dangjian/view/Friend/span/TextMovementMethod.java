package com.drabefen.dangjian.view.Friend.span;

import android.text.method.BaseMovementMethod;

/**
 * Movement method of a post's like line, whose names are plain coloured spans: the base behaviour only.
 */
public class TextMovementMethod extends BaseMovementMethod {
}
