/*
 * Launches MainActivity once with all three permissions granted, runs the queued main-looper
 * tasks, and prints the last URL the WebView loaded and whether the X5App bridge object is
 * present. It asserts nothing.
 */
package com.mk.zycs.guopan;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The host's part: the user allows the permissions, the launcher opens MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without this idle the SDK answers stay queued, and the printed URL shows the state
        // before they ran.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView page = shadowOf(activity.webview);
        System.out.println("Loaded: " + page.getLastLoadedUrl());
        System.out.println("X5App bridge: " + (page.getJavascriptInterface("X5App") != null));
    }
}
