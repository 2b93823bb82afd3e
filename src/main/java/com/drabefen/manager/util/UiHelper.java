/*
 * Detaches a view from its parent, doing nothing when the view has no parent or the parent is not
 * a ViewGroup.
 */
package com.drabefen.manager.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public final class UiHelper {

    public static void removeViewFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
