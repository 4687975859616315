/*
 * Robolectric tests that drive AppLockGate through real activity lifecycles. coldStart saves
 * instances and the lock preferences, then arms the gate. sensor switches the shadow
 * BiometricManager's canAuthenticate answer. leaveAndReturn stops an activity, moves the main
 * looper's clock on by an absence, and resumes it. Prompts are answered through
 * ShadowBiometricPrompt, and the looper is idled afterwards so the callbacks run. The shared
 * InstanceStore and AppLockGate's static state, such as lockPending, carry over from step to step
 * within a test.
 */
package de.lanriren.adminapp;

import android.app.Application;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import core.AppLockGate;
import server.AdminServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The biometric app lock, at app start with a grace period, and per instance. */
@RunWith(RobolectricTestRunner.class)
public class AppLockTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * This is the same shared store the app's own code uses, so preferences written here are the
     * ones AppLockGate and the activities read.
     */
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    private AdminServer server;
    private int shops;

    @Before
    public void setUp() {
        // Biometrics are available by default. The test without biometrics switches them off
        // again.
        sensor(true);
        // Keeps the list activity from starting an update check during these runs.
        store.prefs.edit().putBoolean("auto_update_check", false).apply();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void appStartLockPromptsOnColdStartAndAgainAfterTheGracePeriod() {
        coldStart(true, 5, shop(false), shop(false));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen itself never prompts. The prompt only appears once the list activity
        // is up.
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        // Two seconds of looper time is long enough for the splash's posted hand-over to start the
        // list.
        idle(Duration.ofSeconds(2));
        ActivityController<InstanceListActivity> list =
                Robolectric.buildActivity(InstanceListActivity.class, shadowOf(splash.get()).getNextStartedActivity()).setup();
        splash.pause().stop().destroy();
        BiometricPrompt prompt = ShadowBiometricPrompt.getCurrentPrompt();
        assertEquals(app.getString(R.string.biometric_prompt_title), prompt.getTitle());
        // Pausing and resuming the list does not raise a second prompt; the same prompt object is
        // still current.
        list.pause().resume();
        assertSame(prompt, ShadowBiometricPrompt.getCurrentPrompt());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(Duration.ZERO);
        assertFalse(list.get().isFinishing());
        assertEquals(2, list.get().adapter.getItemCount());

        // An absence of exactly the 5-minute grace period prompts again. The next test shows that
        // one second less does not.
        leaveAndReturn(list, Duration.ofMinutes(5));
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
    }

    @Test
    public void noPromptAfterAShortAbsenceOrWithTheGracePeriodOff() {
        coldStart(true, 5, shop(false), shop(false));
        ActivityController<InstanceListActivity> list = Robolectric.buildActivity(InstanceListActivity.class).setup();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(Duration.ZERO);

        leaveAndReturn(list, Duration.ofMinutes(5).minusSeconds(1));
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());

        // A grace value of -1 locks only at a fresh process start. Three hours away then neither
        // prompts nor leaves the lock pending.
        store.prefs.edit().putInt("lock_grace_minutes", -1).apply();
        leaveAndReturn(list, Duration.ofHours(3));
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(AppLockGate.lockPending);
    }

    @Test
    public void failedAppStartPromptClosesTheAppAndTheLockStaysDue() {
        coldStart(true, 5, shop(false), shop(false));
        ActivityController<InstanceListActivity> list = Robolectric.buildActivity(InstanceListActivity.class).setup();
        // A cancelled app-start prompt closes the list, and the lock stays due. A new list
        // activity prompts again without another coldStart.
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED, "Cancelled");
        idle(Duration.ZERO);
        assertTrue(list.get().isFinishing());

        Robolectric.buildActivity(InstanceListActivity.class).setup();
        assertNotNull(ShadowBiometricPrompt.getCurrentPrompt());
    }

    @Test
    public void lockedInstanceShowsThePageOnlyAfterUnlockAndClosesOnFailure() throws Exception {
        server = ShopServer.start();
        // The fifth argument, biometricLock, is true. coldStart(false, ...) turns the app-start
        // lock off, so only this instance's own lock applies.
        Instance locked = new Instance("Shop", server.baseUrl(), true, false, true, null, null, 0L, 0);
        coldStart(false, 5, locked, shop(false));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("instance_id", locked.id)).setup();
        WebView webView = main.get().binding.webView;
        // Until the unlock succeeds, the WebView stays hidden and loads nothing.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertNull(shadowOf(webView).getLastLoadedUrl());

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(Duration.ZERO);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(server.baseUrl() + "/admin", shadowOf(webView).getLastLoadedUrl());

        // Six minutes away is past the 5-minute grace, so the page hides again behind a new
        // prompt. A lockout error then closes the activity.
        leaveAndReturn(main, Duration.ofMinutes(6));
        assertEquals(View.INVISIBLE, webView.getVisibility());
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT, "Too many attempts");
        idle(Duration.ZERO);
        assertTrue(main.get().isFinishing());
    }

    @Test
    public void withoutBiometricsTheLockSwitchIsOffAndTheAppStaysUsable() {
        sensor(false);
        Instance locked = shop(true);
        coldStart(false, 5, locked);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("instance_id", locked.id)).setup().get();
        View lockSwitch = settings.findViewById(R.id.biometricSwitch);
        // With no usable sensor, the switch is unchecked and disabled. The stored flag also reads
        // false, although shop(true) created the instance with the lock on.
        assertFalse(((android.widget.CompoundButton) lockSwitch).isChecked());
        assertFalse(lockSwitch.isEnabled());
        assertFalse(store.findInstance(locked.id).biometricLock);

        // Even with the app-start lock switched on, no prompt appears without a sensor, and the
        // list stays open.
        coldStart(true, 5, shop(false));
        ActivityController<InstanceListActivity> list = Robolectric.buildActivity(InstanceListActivity.class).setup();
        idle(Duration.ZERO);
        assertNull(ShadowBiometricPrompt.getCurrentPrompt());
        assertFalse(list.get().isFinishing());
    }

    /**
     * Builds the instance without storing it; coldStart does the storing.
     */
    private Instance shop(boolean biometricLock) {
        return new Instance("", "https://shop" + ++shops + ".test", true, false, biometricLock,
                null, null, 0L, 0);
    }

    /** Stores the instances and lock settings, then arms the lock as AdminApp does at process start. */
    private void coldStart(boolean atAppStart, int graceMinutes, Instance... instances) {
        for (Instance instance : instances) {
            store.upsertInstance(instance);
        }
        store.prefs.edit().putBoolean("biometric_at_app_start", atAppStart).putInt("lock_grace_minutes", graceMinutes).apply();
        AppLockGate.start(app);
    }

    private void sensor(boolean available) {
        ((ShadowBiometricManager) Shadow.extract(app.getSystemService(BiometricManager.class))).setCanAuthenticate(available);
    }

    private static void leaveAndReturn(ActivityController<?> activity, Duration away) {
        activity.pause().stop();
        // Idling while stopped moves the clock forward and runs any delayed work that falls due in
        // the background.
        idle(away);
        activity.start().resume();
        idle(Duration.ZERO);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
