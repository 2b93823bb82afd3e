/*
 * Callback that receives the view that was clicked.
 */
package com.drabefen.dangjian.view;

import android.view.View;

public interface IDjSelect {
    void onViewClick(final View view);
}
