package com.drabefen.dangjian;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** What the account jobs share: the way from the launcher to the login screen, typing into form rows, toasts. */
abstract class AccountTestBase extends StandInTest {

    /** Starts the app from its launcher screen and follows it to the login screen. */
    static ActivityController<MainLoginActivity> launchToLogin() {
        Intent next = waitForStart(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        assertEquals(MainLoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainLoginActivity.class, next).setup();
    }

    /** Builds the screen that the given screen started last. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent next = waitForStart(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Types into a form row (DjLinerEditText and its kin hold an EditText et_content) or a plain EditText. */
    static void type(Activity activity, int id, String text) {
        View row = activity.findViewById(id);
        EditText edit = row instanceof EditText ? (EditText) row : row.findViewById(R.id.et_content);
        edit.setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String toastText() {
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        String text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString();
        ShadowToast.reset();
        return text;
    }

    /** The first view under root showing this text. */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
