/*
 * Starts the app from its launcher intent under Robolectric and follows each activity it starts
 * until none starts another within five seconds. It then prints the visible texts of the last
 * screen. It reuses a server already accepting connections on port 2223, or starts its own and
 * stops it at the end. Every permission the manifest requests is granted first, so permission
 * checks do not stop the run.
 */
package com.drabefen.dangjian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.net.Socket;

import stubserver.DjStubServer;

/**
 * The README's start command: starts the app from its launcher intent under Robolectric, talks to the server stand-in
 * (started here unless one already listens) and prints the screen it reaches. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        DjStubServer server = null;
        // A successful connection means a server already listens; the probe socket is closed right
        // away by try-with-resources.
        try (Socket ignored = new Socket("127.0.0.1", 2223)) {
            System.out.println("server stand-in already running");
        } catch (java.io.IOException e) {
            server = DjStubServer.start();
        }
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // a device creates it at start
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        Shadows.shadowOf(app).grantPermissions(info.requestedPermissions);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Each started intent becomes the next activity; the poll idles the main looper every 50
        // ms for up to 5 seconds, and the loop ends when nothing starts, leaving activity as the
        // last screen.
        while (intent != null) {
            activity = Robolectric.buildActivity(loadClass(intent), intent).setup().get();
            intent = null;
            for (long end = System.currentTimeMillis() + 5000; intent == null && System.currentTimeMillis() < end; ) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                intent = Shadows.shadowOf(activity).getNextStartedActivity();
                Thread.sleep(50);
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        if (server != null) {
            // Stops the server only when this run started it, so a server that was already running
            // keeps running.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> loadClass(Intent intent) throws ClassNotFoundException {
        // Loads the class named in the intent's component, so every intent followed must name its
        // activity explicitly.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    private static void print(View view) {
        // A hidden view also hides all its children, because the method returns before walking
        // them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Falls back to the hint when the text is empty, and prints nothing when both are
            // empty.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  [" + view.getClass().getSimpleName() + "] " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
