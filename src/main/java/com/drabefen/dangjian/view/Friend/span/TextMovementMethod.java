package com.drabefen.dangjian.view.Friend.span;

import android.text.method.LinkMovementMethod;

/**
 * Movement method of a post's like line: clickable spans in it react to taps.
 */
public class TextMovementMethod extends LinkMovementMethod {
}
