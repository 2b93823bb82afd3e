/*
 * Tests the server-address setting and the update offer. A saved address must be applied by
 * WelcomeActivity on the next start. An offered update must support later, now (download and
 * install), and forced updates that quit. HttpRequest.DJ_URL is static state shared with other
 * tests, so the address test restores it in a finally block. Mounted external storage is set
 * before each test so the update download has somewhere to write.
 */
package com.drabefen.dangjian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.ServerSettingAcitivty;
import com.drabefen.dangjian.activity.WelcomeActivity;
import com.drabefen.dangjian.bean.DjVersionInfo;
import com.drabefen.dangjian.dialog.CheckUpdateProgressDialog;
import com.drabefen.dangjian.dialog.DjUpdateDialog;
import com.drabefen.dangjian.http.okhttp.HttpRequest;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.ToastUtils;
import com.drabefen.dangjian.utils.XmlUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J5 the server address and J6 the update offered by the server: later, now (download and install), forced. */
public class ServerAndUpdateJobTest extends AccountTestBase {

    @Test
    public void serverAddressIsSavedAndAppliedAtNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        String defaultUrl = HttpRequest.DJ_URL;
        // The flag is set beforehand and must be empty after saving, which shows that saving the
        // address clears it.
        XmlUtil.djSet(context, XmlUtil.XML_DJ_REM, "1");
        ServerSettingAcitivty setting = Robolectric.buildActivity(ServerSettingAcitivty.class).setup().get();
        // Typed with spaces around it; the restarted app must use the trimmed address.
        type(setting, R.id.et_server, " https://api.example ");
        click(setting, R.id.bt_sure);
        Intent restart = waitForStart(setting);
        assertEquals(WelcomeActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertEquals("", XmlUtil.djGet(context, XmlUtil.XML_DJ_REM));
        try {
            // Resetting before the new start means the address asserted next can only come from
            // what was saved.
            HttpRequest.DJ_URL = defaultUrl; // a new start of the app begins with the built-in address
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, restart).setup().get();
            assertEquals("https://api.example", HttpRequest.DJ_URL);
            assertEquals(MainLoginActivity.class.getName(), waitForStart(welcome).getComponent().getClassName());
        } finally {
            HttpRequest.DJ_URL = defaultUrl;
        }
    }

    /** The device has its storage mounted. */
    @Before
    public void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns the first shown update dialog that is still open, or null; callers call methods on
     * it directly, so a missing dialog fails the test.
     */
    private static DjUpdateDialog updateDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DjUpdateDialog && dialog.isShowing()) {
                return (DjUpdateDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void newerVersionOfferedLaterThenNow() {
        // Reset before each launch, because the later button sets it to true (asserted below).
        DjMeetingModule.getDjMeetingModule().setUpdateNext(false);
        MainLoginActivity login = launchToLogin().get();
        DjUpdateDialog dialog = updateDialog();
        // The server offers version 1.1.0, and an optional update shows the plain later label.
        assertEquals("发现新版本：1.1.0", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(login.getString(R.string.updateNext), ((TextView) dialog.findViewById(R.id.btn_update_later)).getText().toString());
        dialog.findViewById(R.id.btn_update_later).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(login.isFinishing());
        assertTrue(DjMeetingModule.getDjMeetingModule().isUpdateNext());

        DjMeetingModule.getDjMeetingModule().setUpdateNext(false);
        login = launchToLogin().get();
        updateDialog().findViewById(R.id.btn_update_now).performClick();
        // Update now must download the file, show the progress dialog, and start an install view
        // for an APK type; the saved fsmeeting.apk must not be empty.
        Intent install = waitForStart(login);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CheckUpdateProgressDialog));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "fsmeeting.apk").length() > 0);
    }

    @Test
    public void forcedUpdateQuitsWhenRefusedOrFailed() {
        // Gson's lenient reading accepts the unquoted names and single quotes. necessary 'Y' makes
        // the update forced, and the resource points at a file the download is expected to fail
        // on.
        DjVersionInfo forced = new Gson().fromJson("{versionName:'9.0.0',versionContent:'x',necessary:'Y',"
                + "resource:'https://api.example:2226/apk/none.apk'}", DjVersionInfo.class);
        // The bare Activity hosting the dialog does not set up ToastUtils, and the failed-download
        // toast needs it.
        ToastUtils.init(RuntimeEnvironment.getApplication()); // as the launcher screen does
        for (int button : new int[]{R.id.btn_update_later, R.id.btn_update_now}) {
            // A new plain Activity for each button, so any finishing comes from the dialog alone;
            // both quit and a failed update now must finish it.
            Activity welcome = Robolectric.buildActivity(Activity.class).setup().get();
            DjUpdateDialog dialog = new DjUpdateDialog(welcome, R.style.inputRoomPasswordDialog);
            dialog.setUpdateResponse(forced);
            dialog.show();
            assertEquals(welcome.getString(R.string.update_quit), ((TextView) dialog.findViewById(R.id.btn_update_later)).getText().toString());
            assertEquals(welcome.getString(R.string.find_new_version_must_update), ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
            dialog.findViewById(button).performClick();
            waitUntil(welcome::isFinishing);
        }
        // Only the update now pass downloads, so its failure toast is the last one.
        assertEquals("新版本下载失败", toastText());
    }
}
