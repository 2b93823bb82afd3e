package com.drabefen.dangjian.view.Friend.span;

import android.text.method.LinkMovementMethod;

/**
 * Movement method of a post's like line: it hands taps to the name spans there.
 */
public class TextMovementMethod extends LinkMovementMethod {
}
