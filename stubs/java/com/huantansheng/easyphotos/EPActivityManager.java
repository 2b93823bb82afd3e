// Stand-in for the EasyPhotos album library (not served by any registry here): tracks the open album screens.
package com.huantansheng.easyphotos;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class EPActivityManager {
    private static final EPActivityManager INSTANCE = new EPActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static EPActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Closes every album screen still open, e.g. after a video picked there was handed on. */
    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }
}
