/*
 * Runs once at process start. It forces the dark theme and registers two activity lifecycle
 * trackers, then gives AppLockGate the application and sets up notification channels, sync,
 * polling and the app lock. After that it redraws every placed summary widget and, when the
 * "clear_sessions_on_exit" preference is set, wipes WebView cookies and web storage.
 */
package de.lanriren.adminapp;

import app.admin.internal.ActivityLifecycleTracker;
import app.admin.internal.InstanceStore;

import core.AppLockGate;

import app.util.AppUtils;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.webkit.CookieManager;
import android.webkit.WebStorage;

import androidx.appcompat.app.AppCompatDelegate;

/** Application-level startup: night mode, lifecycle callbacks, background setup, widget refresh and optional session cleanup. */
public final class AdminApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Switch to night mode and re-apply it on every live delegate
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(0));
        // AppLockGate.app is assigned before NotificationService.sync and AppLockGate.start run below.
        AppLockGate.app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(1));
        AppUtils.createNotificationChannels(this);
        NotificationService.sync(this);
        AppUtils.scheduleNotificationPoll(this);
        AppLockGate.start(this);

        // A null manager skips the widget refresh entirely, and a null id array is swapped for an
        // empty one, so the loop simply runs zero times when no widget is placed.
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        if (widgetManager != null) {
            ComponentName widget = new ComponentName(this, SummaryWidget.class);
            int[] ids = widgetManager.getAppWidgetIds(widget);
            if (ids == null) {
                ids = new int[0];
            }
            for (int id : ids) {
                AppUtils.updateWidget(this, widgetManager, id);
            }
        }

        // The preference is read here at process start, so cookies and web storage left by the
        // previous run are removed before any activity of this process is created.
        if (InstanceStore.Companion.getInstance(this).prefs.getBoolean("clear_sessions_on_exit", false)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // removeAllCookies works asynchronously and a null callback means no completion is
            // reported; flush then asks the cookie store to persist its current state.
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
            WebStorage.getInstance().deleteAllData();
        }
    }
}
