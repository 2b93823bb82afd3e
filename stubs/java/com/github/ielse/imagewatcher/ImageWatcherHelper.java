// Stand-in for the ImageWatcher library (not served by any registry here): shows the viewer over the
// activity's content and closes it on back.
package com.github.ielse.imagewatcher;

import android.app.Activity;
import android.net.Uri;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

public class ImageWatcherHelper {
    private final Activity activity;
    private final ImageWatcher.Loader loader;
    private int errorImageRes;
    private ImageWatcher watcher;

    private ImageWatcherHelper(Activity activity, ImageWatcher.Loader loader) {
        this.activity = activity;
        this.loader = loader;
    }

    public static ImageWatcherHelper with(Activity activity, ImageWatcher.Loader loader) {
        return new ImageWatcherHelper(activity, loader);
    }

    /** Shown on a page whose picture fails to load without an error drawable of its own. */
    public void setErrorImageRes(int resId) {
        errorImageRes = resId;
    }

    /** Opens the viewer on the picture of the tapped view among the grid's views. */
    public void show(ImageView clicked, SparseArray<ImageView> imageGroup, List<Uri> urlList) {
        int i = imageGroup.indexOfValue(clicked);
        show(urlList, i < 0 ? 0 : imageGroup.keyAt(i));
    }

    public void show(List<Uri> urlList, int initPos) {
        if (urlList == null || urlList.isEmpty()) {
            return;
        }
        close();
        watcher = new ImageWatcher(activity, urlList, Math.max(0, Math.min(initPos, urlList.size() - 1)), loader, errorImageRes);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(watcher,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Closes an open viewer; true when there was one, so the activity stays. */
    public boolean handleBackPressed() {
        return close();
    }

    private boolean close() {
        if (watcher == null) {
            return false;
        }
        ((ViewGroup) watcher.getParent()).removeView(watcher);
        watcher = null;
        return true;
    }
}
