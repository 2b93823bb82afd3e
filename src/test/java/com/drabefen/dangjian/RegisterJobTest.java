/*
 * Registration tests that drive the real screens under Robolectric against the test server. They
 * cover a normal user with an avatar, a party member over two pages, the order of the form's
 * checks, and the text-rule helpers. openRegister stores the login controller in the shared field,
 * and logInFrom later sends the finish screen's intent back into that same activity, so
 * openRegister must run first in every flow test. Each flow ends by logging in and reading the
 * user data that DjMeetingModule holds after the web screen is reached.
 */
package com.drabefen.dangjian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.dangjian.activity.DJProtocolActivity;
import com.drabefen.dangjian.activity.DjFinishActivity;
import com.drabefen.dangjian.activity.DjRegisterActivity;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.bean.DjUserInfoBean;
import com.drabefen.dangjian.utils.DJTextUtils;
import com.drabefen.dangjian.utils.DjMeetingModule;
import com.drabefen.dangjian.view.SelectDialog;
import com.google.gson.Gson;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J3: registration of a normal user and of a party member, from the login screen back to it. */
public class RegisterJobTest extends AccountTestBase {

    /**
     * Set by openRegister and reused by logInFrom, so the finish screen's intent returns to the
     * original login activity instead of a newly built one.
     */
    private ActivityController<MainLoginActivity> login;

    private DjRegisterActivity openRegister() {
        login = launchToLogin();
        click(login.get(), R.id.tv_register);
        return follow(login.get(), DjRegisterActivity.class);
    }

    /** Page one: name, password twice, phone, the SMS code sent to it, the agreement. */
    private void fillFirstPage(DjRegisterActivity reg, String name, String phone) {
        type(reg, R.id.det_uname, name);
        type(reg, R.id.dlt_passwd, "abc12345");
        type(reg, R.id.dlt_passwd_again, "abc12345");
        type(reg, R.id.dlt_phone, phone);
        click(reg, R.id.bt_send);
        // The server answers on another thread; waitUntil runs the main looper until the server
        // has stored a code for this phone, and that code is then typed in below.
        waitUntil(() -> server.lastAuthCode(phone) != null);
        // Once a code has been sent, the send button must be disabled.
        assertFalse(reg.findViewById(R.id.bt_send).isEnabled());
        type(reg, R.id.detb_yzm, server.lastAuthCode(phone));
        click(reg, R.id.cb_protocol);
    }

    /** From the finish screen back to the login screen, where the new name is filled in, and a login with it. */
    private DjUserInfoBean logInFrom(DjFinishActivity finish, String name) {
        click(finish, R.id.bt_login_right_now);
        // Delivers the started intent to the existing login activity with newIntent; the prefilled
        // name checked next must come from that intent.
        login.newIntent(waitForStart(finish));
        assertEquals(name, ((EditText) login.get().findViewById(R.id.et_uname)).getText().toString());
        type(login.get(), R.id.et_password, "abc12345");
        click(login.get(), R.id.bt_login);
        assertEquals(MainWebActivity.class.getName(), waitForStart(login.get()).getComponent().getClassName());
        // The user data is read from the DjMeetingModule singleton, which the login has filled by
        // the time MainWebActivity is started.
        return DjMeetingModule.getDjMeetingModule().getDjUserInfoBean();
    }

    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Assumes the picker's list is the second child (index 1) of the as_main group in the most
        // recent dialog, so a change in that layout's order breaks every pick.
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(R.id.as_main)).getChildAt(1);
        // No row view is passed, and the position also serves as the item id.
        list.performItemClick(null, position, position);
    }

    @Test
    public void normalUserWithAvatarRegistersAndLogsIn() throws Exception {
        DjRegisterActivity reg = openRegister();
        click(reg, R.id.tv_protocol);
        follow(reg, DJProtocolActivity.class);
        // The photo click starts the album screen; the test answers that request itself with one
        // picked photo instead of opening a real album.
        click(reg, R.id.iv_photo);
        Intent album = Shadows.shadowOf(reg).getNextStartedActivity();
        File picture = new File(reg.getCacheDir(), "head.png");
        // A four-byte file is enough here, because only the upload and the stored file name are
        // checked.
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        ArrayList<Photo> photos = new ArrayList<>();
        photos.add(new Photo(Uri.fromFile(picture), "head.png", "image/png", 0));
        Shadows.shadowOf(reg).receiveResult(album, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra(EasyPhotos.RESULT_PHOTOS, photos));
        // The upload result arrives asynchronously, so the test waits until the serialised
        // register info holds a path containing upload/head/.
        waitUntil(() -> new Gson().toJson(reg.getRegisterInfo()).contains("upload/head/"));

        fillFirstPage(reg, "xinyonghu1", "13900000001");
        click(reg, R.id.bt_next);
        DjFinishActivity finish = follow(reg, DjFinishActivity.class);
        assertEquals(reg.getString(R.string.dj_regist_success), ((TextView) finish.findViewById(R.id.tv_content)).getText().toString());
        DjUserInfoBean member = logInFrom(finish, "xinyonghu1");
        // The new account must log in with role id 5, and its portrait must end with the uploaded
        // file name, which links the earlier upload to this account.
        assertEquals(5, member.getRoleId());
        assertTrue(member.getHeadPortrait().endsWith("head.png"));
    }

    @Test
    public void partyMemberRegistersOverTwoPages() {
        DjRegisterActivity reg = openRegister();
        click(reg, R.id.btn_register_party);
        fillFirstPage(reg, "xindangyuan1", "13900000002");
        click(reg, R.id.bt_next);
        // On the party path, the first next click moves the pager to its second page (index 1)
        // instead of opening the finish screen.
        waitUntil(() -> ((androidx.viewpager.widget.ViewPager) reg.findViewById(R.id.vp_container)).getCurrentItem() == 1);

        // A separate picker built with a style, shown and dismissed on its own; it does not touch
        // the form.
        SelectDialog themed = new SelectDialog(reg, R.style.djSelectDialog); // the picker built with a theme shows too
        themed.show();
        assertTrue(themed.isShowing());
        themed.dismiss();
        click(reg, R.id.bt_next);
        // Next with no organisation chosen must show the error tip on the organisation row and
        // stay on this page.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.det_org).findViewById(R.id.dj_error_tips).getVisibility());
        reg.findViewById(R.id.det_org).findViewById(R.id.et_content).performClick();
        // Three picks of the first item, each taken from the latest dialog, must end in
        // organisation id 3 (asserted below).
        pick(0);
        pick(0);
        pick(0);
        reg.findViewById(R.id.det_edu).findViewById(R.id.et_content).performClick();
        // Position 6 in the education list must give education degree 3 in the login data.
        pick(6);
        click(reg, R.id.dlt_enter_party);
        // Accepts the date dialog as it opens, which the join-day assertion below expects to be
        // today's date in yyyy-MM-dd.
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        click(reg, R.id.bt_next);

        DjFinishActivity finish = follow(reg, DjFinishActivity.class);
        // Only the party path is checked for the tv_judge notice, and its account comes back with
        // check status "1".
        assertEquals(View.VISIBLE, finish.findViewById(R.id.tv_judge).getVisibility());
        DjUserInfoBean member = logInFrom(finish, "xindangyuan1");
        assertEquals(3, member.getOrgId());
        assertEquals(3, member.getEducationDegree());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), member.getJoinDay());
        assertEquals("1", member.getCheckStatus());
    }

    /** Clicks next and returns what it reports: the row whose error tip shows, or else the toast. */
    private static String nextReports(DjRegisterActivity reg) {
        // The rows are checked in the form's own order, and the first one showing its error tip
        // wins: an empty form gives "det_uname". When no tip shows, the toast text is returned.
        click(reg, R.id.bt_next);
        for (int row : new int[]{R.id.det_uname, R.id.dlt_passwd, R.id.dlt_passwd_again, R.id.dlt_phone, R.id.detb_yzm}) {
            if (reg.findViewById(row).findViewById(R.id.dj_error_tips).getVisibility() == View.VISIBLE) {
                return reg.getResources().getResourceEntryName(row);
            }
        }
        return toastText();
    }

    @Test
    public void registrationChecksInOrder() {
        DjRegisterActivity reg = openRegister();
        // Each step fixes only the reported problem, so each assertion proves that check comes
        // after all earlier ones.
        assertEquals("det_uname", nextReports(reg));
        type(reg, R.id.det_uname, "ab");
        assertEquals(reg.getString(R.string.dj_error_username), nextReports(reg));
        type(reg, R.id.det_uname, "dangyuan01");
        assertEquals("dlt_passwd", nextReports(reg));
        type(reg, R.id.dlt_passwd, "abc");
        assertEquals(reg.getString(R.string.dj_error_passwd), nextReports(reg));
        type(reg, R.id.dlt_passwd, "abc12345");
        assertEquals("dlt_passwd_again", nextReports(reg));
        type(reg, R.id.dlt_passwd_again, "abc12346");
        assertEquals(reg.getString(R.string.dj_new_passwd_diff), nextReports(reg));
        type(reg, R.id.dlt_passwd_again, "abc12345");
        assertEquals("dlt_phone", nextReports(reg));
        type(reg, R.id.dlt_phone, "1390000000");
        assertEquals(reg.getString(R.string.dj_error_phone), nextReports(reg));
        type(reg, R.id.dlt_phone, "13800000001");
        assertEquals("detb_yzm", nextReports(reg));
        type(reg, R.id.detb_yzm, "000000");
        assertEquals(reg.getString(R.string.dj_error_protocol), nextReports(reg));
        click(reg, R.id.cb_protocol);
        // With every local check passed, the server's answers come next: dangyuan01 already
        // exists.
        assertEquals("用户名已存在", nextReports(reg));
        type(reg, R.id.det_uname, "xinyonghu2");
        // With a new name, the server next rejects 13800000001 as already registered.
        assertEquals("手机号已注册", nextReports(reg));
        type(reg, R.id.dlt_phone, "13900000003");
        // With a new phone as well, the server rejects the typed code 000000.
        assertEquals("验证码错误", nextReports(reg));
    }

    @Test
    public void textRules() {
        // Twelve characters mixing letters, digits and the symbols _ . @ ! # $ * - are accepted;
        // five characters, a space, and seventeen characters are each rejected.
        assertTrue(DJTextUtils.isPassword("ab_c.1@!#$*-"));
        assertFalse(DJTextUtils.isPassword("abc12"));
        assertFalse(DJTextUtils.isPassword("abc 123"));
        assertFalse(DJTextUtils.isPassword("abcdefghij1234567"));
        // Eleven digits starting with 1 pass; a leading 2 or only ten digits fail.
        assertTrue(DJTextUtils.isMobilePhoneNumber("13900000001"));
        assertFalse(DJTextUtils.isMobilePhoneNumber("23900000001"));
        assertFalse(DJTextUtils.isMobilePhoneNumber("1390000000"));
        // Eighteen characters ending in X pass; sixteen digits, or a final Y, fail.
        assertTrue(DJTextUtils.isCardNum("11010119800512002X"));
        assertFalse(DJTextUtils.isCardNum("1101011980051200"));
        assertFalse(DJTextUtils.isCardNum("11010119800512002Y"));
        // Digits only pass, leading zeros included; a letter fails.
        assertTrue(DJTextUtils.isKQJ("0012"));
        assertFalse(DJTextUtils.isKQJ("12a"));
    }
}
