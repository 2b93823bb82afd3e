/*
 * Drives the forgotten-password screens end to end under Robolectric: it requests an SMS code,
 * fills the three pager pages, then logs in with the new password. It does this once for an
 * account with an ID card and once for one without. A further test checks that dragging does not
 * turn pages and that a send row built in code passes taps to its listener.
 */
package com.drabefen.dangjian;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drabefen.dangjian.activity.DjFinishActivity;
import com.drabefen.dangjian.activity.DjForgetActivity;
import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.view.DjLinerEditTextButton;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
        // Waits for two things before typing the code: the server has issued one for this phone,
        // and the screen has learned whether the account has an ID card, which page two depends
        // on.
        waitUntil(() -> server.lastAuthCode(phone) != null && forget.djForgetInfo.isHaveCardNum() == (card != null));
        type(forget, R.id.dlet_auth_code, server.lastAuthCode(phone));
        next(forget, R.id.dlet_phone);
        waitUntil(() -> ((ViewPager) forget.findViewById(R.id.vp_container)).getCurrentItem() == 1);

        View cardRow = forget.findViewById(R.id.dlt_cardNum);
        // The card field is editable only for an account with a card; without one the test leaves
        // it empty and still presses next.
        assertEquals(card != null, cardRow.findViewById(R.id.et_content).isEnabled());
        if (card != null) {
            type(forget, R.id.dlt_cardNum, card);
        }
        next(forget, R.id.dlt_cardNum);
        waitUntil(() -> ((ViewPager) forget.findViewById(R.id.vp_container)).getCurrentItem() == 2);
        type(forget, R.id.dlt_passwd, "new12345");
        type(forget, R.id.dlt_passwd_again, "new12345");
        next(forget, R.id.dlt_passwd);

        // Finishing the last page must open the finish screen with the success text and with the
        // tv_judge line hidden.
        DjFinishActivity finish = follow(forget, DjFinishActivity.class);
        assertEquals(forget.getString(R.string.dj_forget_success), ((TextView) finish.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.GONE, finish.findViewById(R.id.tv_judge).getVisibility());
        click(finish, R.id.bt_login_right_now);
        // The finish screen's next intent is delivered to the existing login activity rather than
        // to a newly built one.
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

    /** The pages turn by their buttons alone, not by a drag across a page; a send row built in code reports its taps. */
    @Test
    public void dragLeavesThePageAndCodeBuiltSendRowReportsTaps() {
        ActivityController<MainLoginActivity> login = launchToLogin();
        click(login.get(), R.id.tv_forget_passwd);
        DjForgetActivity forget = follow(login.get(), DjForgetActivity.class);
        ViewPager pager = forget.findViewById(R.id.vp_container);
        // The drag starts 10 px from the right edge near the bottom and moves 25 px left in each
        // of 10 steps, 250 px in 110 ms, yet the pager must stay on page 0.
        float y = pager.getHeight() - 10;
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - i * 25, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, pager.getWidth() - 260, y, 0));
        assertEquals(0, pager.getCurrentItem());

        List<View> taps = new ArrayList<>();
        // Built from the activity context rather than from a layout; one click on its send button
        // must produce exactly one event.
        DjLinerEditTextButton row = new DjLinerEditTextButton(forget);
        row.setOnEvent(taps::add);
        row.findViewById(R.id.bt_send).performClick();
        assertEquals(1, taps.size());
    }
}
