package com.drabefen.dangjian;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.drabefen.dangjian.activity.MainLoginActivity;
import com.drabefen.dangjian.activity.MainWebActivity;
import com.drabefen.dangjian.activity.WelcomeActivity;
import com.drabefen.dangjian.utils.XmlUtil;
import com.squareup.picasso.PicassoProvider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.DjStubServer;

import static org.junit.Assert.assertTrue;

/** Runs the app under Robolectric against the server stand-in, started fresh for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    protected static DjStubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = DjStubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A device creates the manifest's providers at start (Picasso's gives Picasso.get() its context); Robolectric on use. */
    @org.junit.Before
    public void createPicassoProvider() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** FileProvider keeps its roots in a static cache, while Robolectric gives each test new storage folders. */
    @org.junit.Before
    public void forgetFileProviderRoots() throws Exception {
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Runs the main looper until the condition holds: the server's answers arrive on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app from its launcher and logs the account in on the login screen, as its user does. */
    protected static MainWebActivity logIn(String account) {
        XmlUtil.djSet(RuntimeEnvironment.getApplication(), XmlUtil.XML_DJ_AUTO, "0");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        MainLoginActivity login = Robolectric.buildActivity(MainLoginActivity.class, waitForStart(welcome)).setup().get();
        ((EditText) login.findViewById(R.id.et_uname)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText("abc123");
        login.findViewById(R.id.bt_login).performClick();
        return Robolectric.buildActivity(MainWebActivity.class, waitForStart(login)).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
