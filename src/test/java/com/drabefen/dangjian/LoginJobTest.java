/*
 * Exercises the login screen under Robolectric: the order of its input checks, how the remember
 * and auto-login boxes are coupled, what is saved after a successful or failed login, and how a
 * refused account is shown. Each test builds a fresh login screen through open, then reads the
 * toast, field errors, saved settings and started activities.
 */
package com.drabefen.dangjian;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.FileUtils;
import com.drabefen.dangjian.utils.XmlUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J2: the login screen's checks, options and the server's answers. */
public class LoginJobTest extends StandInTest {

    private MainLoginActivity login;

    private MainLoginActivity open(String name, String password) {
        // Set on the shared meeting module before each screen is built.
        DjMeetingModule.getDjMeetingModule().setUpdateNext(true);
        login = Robolectric.buildActivity(MainLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_uname)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        return login;
    }

    private CheckBox box(int id) {
        return login.findViewById(id);
    }

    /**
     * Reads the newest toast's message view without waiting or resetting; MeetingJobTest calls it
     * too, so callers must make sure a toast exists.
     */
    static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
    }

    @Test
    public void logInWithAutoLoginOpensMainScreen() {
        open("dangyuan01", "abc123");
        box(R.id.cb_auto).performClick();
        // Ticking auto-login must also tick remember.
        assertTrue(box(R.id.cb_remember).isChecked());
        login.findViewById(R.id.bt_login).performClick();
        Intent next = waitForStart(login);
        assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
        // After a successful login the meeting module holds user id 1002 for this account.
        assertEquals(1002, DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getFsUserId());
        assertEquals("1", XmlUtil.djGet(login, XmlUtil.XML_DJ_REM));
        assertEquals("1", XmlUtil.djGet(login, XmlUtil.XML_DJ_AUTO));
        assertEquals("abc123", XmlUtil.getXmlDjPasswd(login));

        // the login cache is written whole; appending to it keeps what it holds
        String cache = FileUtils.getDjLoginCacheFile(login);
        // false overwrites and true appends, so writing "{}" and then "+" must leave "{}+".
        assertTrue(FileUtils.saveTextValue(cache, "{}", false));
        assertTrue(FileUtils.saveTextValue(cache, "+", true));
        assertEquals("{}+", FileUtils.readFile(new File(cache)));
    }

    @Test
    public void formChecksInOrderAndOptionCoupling() {
        open("", "");
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the network toast must come before any field check, so the empty
        // name gets no error yet.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.dj_network_unused), toastText());
        assertNull(((EditText) login.findViewById(R.id.et_uname)).getError());

        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        ShadowToast.reset();
        login.findViewById(R.id.bt_login).performClick();
        // Field checks run in order: first the empty name, then, once the name is filled, the
        // empty password, which shows the same string resource.
        assertEquals(login.getString(R.string.dj_uname__null_error), ((EditText) login.findViewById(R.id.et_uname)).getError());
        ((EditText) login.findViewById(R.id.et_uname)).setText("dangyuan01");
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(login.getString(R.string.dj_uname__null_error), ((EditText) login.findViewById(R.id.et_password)).getError());
        // A login that fails its checks saves no user name.
        assertEquals("", XmlUtil.getXmlDjUname(login));

        box(R.id.cb_auto).performClick();
        box(R.id.cb_remember).performClick();
        // Unticking remember also unticks auto-login.
        assertFalse(box(R.id.cb_auto).isChecked());
    }

    @Test
    public void wrongPasswordShowsServerMessageAndSavesNoAutoLogin() {
        open("dangyuan01", "wrong1");
        box(R.id.cb_auto).performClick();
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A wrong password shows the server's own message; remember stays saved as "1" but
        // auto-login is saved as "0".
        assertEquals("用户名或密码错误", toastText());
        assertEquals("1", XmlUtil.djGet(login, XmlUtil.XML_DJ_REM));
        assertEquals("0", XmlUtil.djGet(login, XmlUtil.XML_DJ_AUTO));

        box(R.id.cb_remember).performClick();
        ShadowToast.reset();
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        // With remember unticked, the next attempt saves "0" and clears the stored password.
        assertEquals("0", XmlUtil.djGet(login, XmlUtil.XML_DJ_REM));
        assertEquals("", XmlUtil.getXmlDjPasswd(login));
    }

    @Test
    public void refusedAccountGetsTipDialog() {
        open("bohui01", "abc123");
        login.findViewById(R.id.bt_login).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        TextView tip = ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip);
        assertEquals(login.getString(R.string.dj_account_verify_faild), tip.getText().toString());
        // A refused account gets the verify-failed tip dialog and no next screen.
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());
    }
}
