/*
 * Drives WelcomeActivity under Robolectric and checks which screen it starts next. Each launch
 * test builds the activity through setup(), waits for the intent it starts with the inherited
 * waitForStart, and compares the target class. The first launch test also checks that
 * DangjianGlobleData holds menu entries and that DjMeetingModule has a top node. The auto-login
 * test writes the stored name, password and two flags through XmlUtil before building the
 * activity.
 */
package com.drabefen.dangjian;

import android.content.Intent;
import android.provider.Settings;

import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.activity.WelcomeActivity;
import com.drabefen.dangjian.utils.DangjianGlobleData;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.utils.XmlUtil;
import com.drabefen.manager.util.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

/** J1: the launcher saves the menu list, sorts the organisation tree and opens the login or, saved so, the main screen. */
public class StartJobTest extends StandInTest {

    @Test
    public void launcherOpensLoginScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = waitForStart(welcome);
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        // After the launch, the menu list must be non-empty and the tree root must be set.
        assertFalse(DangjianGlobleData.getInstance(welcome).getDjMenuInfoBeens().isEmpty());
        assertNotNull(DjMeetingModule.getDjMeetingModule().getTopNode());
    }

    @Test
    public void deviceIdWithoutPhoneStateIsTheDevicesAndroidId() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The value written into the Robolectric settings provider must come back unchanged.
        assertEquals("9774d56d682e549c", DeviceUtils.getDeviceId(context));
    }

    @Test
    public void savedAutoLoginOpensMainScreen() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        XmlUtil.setDjUserNamePasswd(context, "dangyuan01", "abc123");
        // Both flags are set to "1". The launch is then expected to open MainWebActivity and to
        // put the stored user name into DjMeetingModule.
        XmlUtil.djSet(context, XmlUtil.XML_DJ_REM, "1");
        XmlUtil.djSet(context, XmlUtil.XML_DJ_AUTO, "1");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = waitForStart(welcome);
        assertEquals(MainWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("dangyuan01", DjMeetingModule.getDjMeetingModule().getDjUserInfoBean().getUserName());
    }
}
