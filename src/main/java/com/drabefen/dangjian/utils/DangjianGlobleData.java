/*
 * Keeps one process-wide instance holding the app context and a shared in-memory list of menu
 * entries, plus helpers that start a menu request through HttpRequest and delete the on-disk menu
 * and login cache files. The list filled by saveMenuInfo is the same object getDjMenuInfoBeens
 * hands out, so readers see later saves without asking again.
 */
package com.drabefen.dangjian.utils;

import android.app.Activity;
import android.content.Context;

import com.drabefen.dangjian.bean.DjMenuInfo;
import com.drabefen.dangjian.http.okhttp.HttpCallback;
import com.drabefen.dangjian.http.okhttp.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class DangjianGlobleData {
    private Context context;

    private static volatile DangjianGlobleData dangjianGlobleData;

    private static List<DjMenuInfo> djMenuInfoBeens;

    /**
     * Only the context passed on the very first call is kept; contexts passed to later calls are
     * ignored.
     */
    public static synchronized DangjianGlobleData getInstance(Context context) {
        if (dangjianGlobleData == null) {
            synchronized (DangjianGlobleData.class) {
                if (dangjianGlobleData == null) {
                    dangjianGlobleData = new DangjianGlobleData(context);
                }
            }
        }
        return dangjianGlobleData;
    }

    protected DangjianGlobleData(Context context) {
        this.context = context;
        // The list is static, so building an instance replaces whatever list was there before.
        djMenuInfoBeens = new ArrayList<>();
    }

    public List<DjMenuInfo> getDjMenuInfoBeens() {
        return djMenuInfoBeens;
    }

    /**
     * A JSONException from starting the request is only printed and not rethrown, so the caller
     * gets no error from this method.
     */
    public void requestMenuInfo(Activity activity, HttpCallback httpCallback) {
        HttpRequest httpRequest = new HttpRequest(activity);
        try {
            httpRequest.djRequestGetMenuInfo(httpCallback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void saveMenuInfo(List<DjMenuInfo> menuInfo) {
        if (djMenuInfoBeens == null) {
            djMenuInfoBeens = new ArrayList<>();
        }
        // Contents are replaced in place rather than swapping the list, so references already
        // handed out stay current; a null argument throws from addAll after the list has been
        // cleared.
        djMenuInfoBeens.clear();
        djMenuInfoBeens.addAll(menuInfo);
    }

    /**
     * Only the two cache files are removed; the in-memory menu list is left as it is.
     */
    public void clearCacheData() {
        File file = new File(FileUtils.getDjMenuInfoCacheFile(context));
        if (file.exists()) {
            file.delete();
        }
        file = new File(FileUtils.getDjLoginCacheFile(context));
        if (file.exists()) {
            file.delete();
        }
    }
}
