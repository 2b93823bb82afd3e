package com.drabefen.dangjian;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabefen.dangjian.activity.DjFinishActivity;
import com.drabefen.dangjian.activity.DjForgetActivity;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** J4: a forgotten password is reset by phone and SMS code, the ID card when the account has one, and a new password. */
public class ForgetJobTest extends AccountTestBase {

    /** Clicks the next button of the page that holds the given row. */
    private static void next(DjForgetActivity forget, int rowId) {
        ((View) forget.findViewById(rowId).getParent()).findViewById(R.id.bt_next).performClick();
    }

    private void resetAndLogIn(String name, String phone, String card) {
        ActivityController<MainLoginActivity> login = launchToLogin();
        click(login.get(), R.id.tv_forget_passwd);
        DjForgetActivity forget = follow(login.get(), DjForgetActivity.class);
        type(forget, R.id.dlet_phone, phone);
        click(forget, R.id.bt_send);
        waitUntil(() -> server.lastAuthCode(phone) != null && forget.djForgetInfo.isHaveCardNum() == (card != null));
        type(forget, R.id.dlet_auth_code, server.lastAuthCode(phone));
        next(forget, R.id.dlet_phone);
        waitUntil(() -> ((ViewPager) forget.findViewById(R.id.vp_container)).getCurrentItem() == 1);

        View cardRow = forget.findViewById(R.id.dlt_cardNum);
        assertEquals(card != null, cardRow.findViewById(R.id.et_content).isEnabled());
        if (card != null) {
            type(forget, R.id.dlt_cardNum, card);
        }
        next(forget, R.id.dlt_cardNum);
        waitUntil(() -> ((ViewPager) forget.findViewById(R.id.vp_container)).getCurrentItem() == 2);
        type(forget, R.id.dlt_passwd, "new12345");
        type(forget, R.id.dlt_passwd_again, "new12345");
        next(forget, R.id.dlt_passwd);

        DjFinishActivity finish = follow(forget, DjFinishActivity.class);
        assertEquals(forget.getString(R.string.dj_forget_success), ((TextView) finish.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, finish.findViewById(R.id.tv_judge).getVisibility());
        click(finish, R.id.bt_login_right_now);
        login.newIntent(waitForStart(finish));
        type(login.get(), R.id.et_uname, name);
        type(login.get(), R.id.et_password, "new12345");
        click(login.get(), R.id.bt_login);
        assertEquals(MainWebActivity.class.getName(), waitForStart(login.get()).getComponent().getClassName());
    }

    @Test
    public void resetWithIdCard() {
        resetAndLogIn("dangyuan01", "13800000002", "110101198005120022");
    }

    @Test
    public void resetWithoutIdCard() {
        resetAndLogIn("qunzhong01", "13800000003", null);
    }
}
