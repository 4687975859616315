/*
 * Mode 0 applies the secure-screen preference to each new activity; any other mode counts started
 * activities to decide when the app lock is due. onActivityStopped records the time when the last
 * visible activity stops. When the first activity starts again, onActivityStarted compares the
 * time away with the grace period and sets AppLockGate.lockPending, and onActivityResumed then
 * shows the prompt. The counter, timestamp and flags are statics on AppLockGate, shared with the
 * prompt callbacks, so two registered trackers in the lock mode would count each start twice.
 */
package app.admin.internal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import core.AppLockGate;
import de.lanriren.adminapp.AdminApp;
import de.lanriren.adminapp.SplashActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public final int mode;

    public ActivityLifecycleTracker(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                // secure_screen defaults to true, so FLAG_SECURE is set unless the setting was
                // turned off; the flag blocks screenshots and hides the window content in the
                // recents screen.
                if (InstanceStore.Companion.getInstance(activity).prefs.getBoolean("secure_screen", true)) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                    return;
                }
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Prompts once per pending lock. The splash screen is skipped, and only AppCompatActivity
                // activities qualify because showLockPrompt takes that type.
                if (AppLockGate.lockPending && !AppLockGate.promptShown && (activity instanceof AppCompatActivity) && !(activity instanceof SplashActivity)) {
                    // With biometric_at_app_start off, the pending lock stays set and promptShown
                    // stays false, so nothing is shown but the check repeats on every resume.
                    if (InstanceStore.Companion.getInstance(activity).isBiometricAtAppStart()) {
                        AppLockGate.promptShown = true;
                        // LockResetCallback clears both lock flags, while ActivityAction mode 0
                        // clears promptShown and finishes the task's activities; showLockPrompt
                        // decides which of the two runs on which outcome.
                        AppLockGate.showLockPrompt((AppCompatActivity) activity, new LockResetCallback(), new ActivityAction(activity, 0));
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                Intrinsics.checkNotNullParameter(bundle, "outState");
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                Intrinsics.checkNotNullParameter(bundle, "outState");
                return;
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Only the start that takes the count up from zero, a return from the background,
                // checks the time away.
                if (AppLockGate.startedCount == 0) {
                    long stoppedAt = AppLockGate.stoppedAt;
                    // Reset before the check so that each background period is judged at most
                    // once; a stoppedAt of 0 means no stop was recorded, as on first launch.
                    AppLockGate.stoppedAt = 0L;
                    if (stoppedAt != 0) {
                        AdminApp adminApp = AppLockGate.app;
                        if (adminApp == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("app");
                            throw null;
                        }
                        int graceMinutes = InstanceStore.Companion.getInstance(adminApp).prefs.getInt("lock_grace_minutes", 5);
                        // A grace of -1 disables the lock, and the long multiplier avoids int
                        // overflow. With the default 5 minutes the limit is 300000 ms: 299999 ms
                        // away keeps the app open, while 300000 ms sets the pending lock. A grace
                        // of 0 locks after any recorded stop.
                        if (graceMinutes != -1 && System.currentTimeMillis() - stoppedAt >= graceMinutes * 60000L) {
                            AppLockGate.lockPending = true;
                        }
                    }
                }
                AppLockGate.startedCount++;
                return;
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        switch (this.mode) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "activity");
                return;
            default:
                Intrinsics.checkNotNullParameter(activity, "activity");
                // Clamped at zero so that an unmatched stop cannot push the count negative and
                // stall the zero check in onActivityStarted.
                int count = AppLockGate.startedCount - 1;
                if (count < 0) {
                    count = 0;
                }
                AppLockGate.startedCount = count;
                // A stop caused by a configuration change such as rotation is not treated as
                // leaving the app, so it starts no grace timer.
                if (count == 0 && !activity.isChangingConfigurations()) {
                    AppLockGate.stoppedAt = System.currentTimeMillis();
                }
                return;
        }
    }
}
