/*
 * Checks the first launch with an empty store. SplashActivity shows the version in night mode on a
 * secure window, then after its delay starts InstanceListActivity and finishes itself. The list,
 * finding no instance, starts SetupActivity.
 */
package de.lanriren.adminapp;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.InstanceStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's setup runs, the splash shows the version and hands over to the list, which opens setup. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashShowsVersionThenListOpensSetupWhenNoInstanceExists() {
        Application app = ApplicationProvider.getApplicationContext();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals("Version 1.1", ((TextView) splash.get().findViewById(R.id.versionText)).getText().toString());
        // Masks out everything but the night bits, so other uiMode flags cannot affect the
        // comparison.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, splash.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

        // FLAG_SECURE on the window keeps screenshots and screen recordings from capturing it.
        assertTrue((splash.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // Advances the main looper's clock by 2 s so the splash's delayed hand-over runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(InstanceListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        // No update check: the default manifest address is not reachable from a test run.
        InstanceStore.Companion.getInstance(app).prefs.edit().putBoolean("auto_update_check", false).commit();
        InstanceListActivity list = Robolectric.buildActivity(InstanceListActivity.class, next).setup().get();
        // The list starts setup during its own setup(), without any click.
        assertEquals(SetupActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }
}
