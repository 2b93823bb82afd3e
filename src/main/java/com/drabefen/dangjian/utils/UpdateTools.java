/*
 * Reads the installed app's version code and a product identifier from a bundled asset, and
 * decides whether to show the update dialog for a version-check result. getProductId streams the
 * assets XML through a pull parser and stops at the first ProductID element. showUpdateDialog
 * checks the shared meeting module's update-later flag before building the dialog.
 * ICheckUpdateCallBack is the contract for reporting how a check ended.
 */
package com.drabefen.dangjian.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Xml;

import com.drabefen.dangjian.R;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.dialog.DjUpdateDialog;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpdateTools {

    private static final String TAG = "UpdateTools";


    /**
     * Receives the end of an update check: the parsed version info on success, an integer error
     * code on failure, or notice that the check was cancelled.
     */
    public interface ICheckUpdateCallBack {
        void checkSuccess(DjVersionInfo response);

        void checkFail(int erroCode);

        void checkCanceled();
    }

    /**
     * 返回版本号
     *
     * @throws PackageManager.NameNotFoundException
     */
    public static int getVersionId(Context context) throws PackageManager.NameNotFoundException {
        // A null context yields -1 instead of throwing, a value below any positive version code.
        if (context == null) {
            return -1;
        }
        // Looks up this app's own package with no extra flags; a NameNotFoundException goes to the
        // caller.
        return context.getApplicationContext().getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }


    /**
     * 获取productId
     */
    public static String getProductId(Context context) throws IOException, XmlPullParserException {
        // try-with-resources closes the asset stream on every exit, including the early return
        // inside the loop.
        try (InputStream open = context.getAssets().open("config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(open, "UTF-8");
            String productID = null;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if ("ProductID".equals(name)) {
                            // The first ProductID element wins; if none exists the loop reaches
                            // END_DOCUMENT and null is returned.
                            productID = parser.nextText();
                            return productID;
                        }
                        break;
                }
                eventType = parser.next();
            }

            return productID;
        }
    }


    /**
     * When page is true the dialog is shown even for a null result and even if the user chose to
     * update later; returns true only when the dialog was shown.
     */
    public static boolean showUpdateDialog(Activity context, DjVersionInfo result, boolean page) {
        //如果非发起页面,对应的version为null直接返回
        if (!page && result == null) {
            return false;
        }
        //稍后更新时直接返回
        if (!page && DjMeetingModule.getDjMeetingModule().isUpdateNext()) {
            return false;
        }
        DjUpdateDialog djCommonDialog = new DjUpdateDialog(context, R.style.inputRoomPasswordDialog);
        djCommonDialog.setUpdateResponse(result);
        djCommonDialog.show();
        return true;

    }


}
