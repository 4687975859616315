/*
 * Static, process-wide lock state plus helpers. Lifecycle callbacks and prompt results write the
 * lock flags, which are read when an activity resumes or an instance opens. Widget refresh and
 * scheduling go through InstanceStore under store.lock. Instance and widget records come back from
 * stored JSON through parseInstance and parseWidget, which fill defaults for absent keys.
 */
package core;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.webkit.CookieManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.admin.internal.BiometricAuthCallback;
import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.NotificationEvents;
import app.admin.internal.WidgetConfig;
import app.util.AppUtils;
import de.lanriren.adminapp.AdminApp;
import de.lanriren.adminapp.R;
import de.lanriren.adminapp.WidgetRefreshWorker;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * App lock state and the app-wide helpers around it: the biometric prompt, per-instance session
 * clearing, the widget refresh and the stored-JSON parsers of InstanceStore.
 *
 * lockPending means "an unlock is due": set on a cold start (start) and after the grace period in
 * the background (ActivityLifecycleTracker), cleared by a successful unlock (LockResetCallback for
 * the app-start prompt, UnlockedCallback for the per-instance prompt) or a lock-mode change.
 * Which prompt consumes it depends on "biometric_at_app_start": on, the tracker prompts on the
 * next resumed activity; off, MainActivity prompts when a biometric-locked instance is opened.
 */
public final class AppLockGate {
    /** The running application, set first thing in AdminApp.onCreate. */
    public static AdminApp app;
    public static volatile boolean lockPending;
    /** True while the app-start prompt is up, so a second resume does not stack another one. */
    public static volatile boolean promptShown;
    /** Activities started and not yet stopped. */
    public static int startedCount;
    /** When the last activity stopped (System.currentTimeMillis), 0 when not in the background. */
    public static long stoppedAt;

    private AppLockGate() {
    }

    /**
     * Process start: the previous run's unlock does not carry over, so a lock is due when either
     * lock mode can use it (app-start lock on, or any instance locked).
     */
    public static void start(Context ctx) {
        InstanceStore store = InstanceStore.Companion.getInstance(ctx);
        boolean anyLocked = false;
        // anyLocked ends true when at least one stored instance has biometricLock; an empty store
        // leaves it false.
        for (Instance instance : store.listInstances()) {
            anyLocked |= instance.biometricLock;
        }
        // All state is reset before lockPending is set, so a new process starts with no activity
        // counted, no background time and no prompt up.
        promptShown = false;
        startedCount = 0;
        stoppedAt = 0L;
        // Example: app-start lock off with two instances, one of them locked, gives true;
        // app-start lock off with no locked instance gives false, so nothing prompts.
        lockPending = store.isBiometricAtAppStart() || anyLocked;
    }

    /** Shows the system biometric prompt (device credential allowed) over the activity. */
    public static void showLockPrompt(AppCompatActivity activity, Function0<Unit> onSuccess, Function0<Unit> onFailure) {
        // Without biometrics or a screen lock the prompt can only fail and would close the app on
        // every start; Settings shows the lock as off then, so it lets the user through.
        int authenticators = BiometricManager.Authenticators.BIOMETRIC_WEAK
                | BiometricManager.Authenticators.DEVICE_CREDENTIAL;
        // Any other status, such as no hardware or nothing enrolled, counts as unlocked: onSuccess
        // runs at once and onFailure never does.
        if (BiometricManager.from(activity).canAuthenticate(authenticators) != BiometricManager.BIOMETRIC_SUCCESS) {
            onSuccess.invoke();
            return;
        }
        BiometricPrompt.PromptInfo info = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.biometric_prompt_title))
                .setAllowedAuthenticators(authenticators)
                .build();
        // The main executor delivers the result on the UI thread, so onSuccess and onFailure may
        // touch views; BiometricAuthCallback chooses which of them runs.
        new BiometricPrompt(activity, activity.getMainExecutor(), new BiometricAuthCallback(onSuccess, onFailure))
                .authenticate(info);
    }

    /** Expires every cookie the WebView would send to url, then writes the change to disk. */
    public static void clearSession(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // getCookie returns all matching cookies as one "a=1; b=2" string, or null when none
        // match, and then only the flush runs.
        String cookies = cookieManager.getCookie(url);
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                int eq = cookie.indexOf('=');
                // A fragment without '=' is taken whole as the name; for example " sid=abc" yields
                // "sid", and a blank fragment is skipped.
                String name = (eq >= 0 ? cookie.substring(0, eq) : cookie).trim();
                if (!name.isEmpty()) {
                    cookieManager.setCookie(url, name + "=; Max-Age=0");
                }
            }
        }
        // flush writes the cookie store to disk now, so the expiry holds even if the process ends
        // right after.
        cookieManager.flush();
    }

    /**
     * Off the main thread: fetches the status of widget widgetId (0 = every stored widget), stores
     * it and redraws the widget.
     */
    public static void refreshWidgets(Context ctx, int widgetId) {
        Context appContext = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        new Thread(() -> {
            InstanceStore store = InstanceStore.Companion.getInstance(appContext);
            List<WidgetConfig> widgets = new ArrayList<>();
            // The widget list is copied under store.lock, and the lock is released before any
            // fetch, so other store users wait only for the copy.
            synchronized (store.lock) {
                if (widgetId == 0) {
                    // widgetId 0 means every stored widget; a nonzero id that is not stored leaves
                    // the list empty, and the thread ends without work.
                    widgets.addAll(store.loadWidgets().values());
                } else {
                    WidgetConfig widget = store.getWidget(widgetId);
                    if (widget != null) {
                        widgets.add(widget);
                    }
                }
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(appContext);
            for (WidgetConfig widget : widgets) {
                try {
                    WidgetConfig refreshed = AppUtils.refreshStatus(appContext, widget);
                    synchronized (store.lock) {
                        // A widget deleted or given another instance/storefront while its status
                        // was fetched keeps what is stored now.
                        WidgetConfig current = store.getWidget(widget.widgetId);
                        // Example: widget 5 was fetched for instance A but switched to instance B
                        // meanwhile, so the stored B config stays and the A data is dropped.
                        if (current != null && Objects.equals(current.instanceId, widget.instanceId)
                                && Objects.equals(current.storefrontId, widget.storefrontId)) {
                            store.putWidget(refreshed);
                        }
                    }
                    if (manager != null) {
                        AppUtils.updateWidget(appContext, manager, widget.widgetId);
                    }
                } catch (Throwable th) {
                    // A failure on one widget is wrapped and the result is unused, so the loop
                    // goes on with the next widget.
                    AppUtils.wrapException(th);
                }
            }
        }).start();
    }

    /** Keeps the periodic widget refresh scheduled while any widget is stored. */
    public static void updateRefreshSchedule(Context ctx) {
        InstanceStore store = InstanceStore.Companion.getInstance(ctx);
        boolean noWidgets;
        synchronized (store.lock) {
            noWidgets = store.loadWidgets().isEmpty();
        }
        WorkManager workManager = WorkManager.getInstance(ctx);
        if (noWidgets) {
            workManager.cancelUniqueWork("widget_refresh");
            return;
        }
        // KEEP leaves an already scheduled refresh as it is, so repeated calls do not restart its
        // 15-minute period.
        workManager.enqueueUniquePeriodicWork("widget_refresh", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(WidgetRefreshWorker.class, 15, TimeUnit.MINUTES).build());
    }

    /** Inverse of InstanceStore.saveInstances; null when id or url is missing. */
    public static Instance parseInstance(JSONObject json) {
        // isNull is true for a missing key as well as for JSON null, so either one rejects the
        // record.
        if (json.isNull("id") || json.isNull("url")) {
            return null;
        }
        Set<String> notifyTypes;
        // A missing notify_types array means every type in NotificationEvents.eventTypes; an empty
        // array stays an empty set, so no type is chosen.
        JSONArray types = json.optJSONArray("notify_types");
        if (types != null) {
            notifyTypes = new LinkedHashSet<>();
            for (int i = 0; i < types.length(); i++) {
                notifyTypes.add(types.optString(i));
            }
        } else {
            notifyTypes = CollectionsKt.toSet(NotificationEvents.eventTypes);
        }
        String label = string(json, "label");
        // For absent keys, label becomes "", email, password and notify_token stay null,
        // stay_logged_in is true, the other flags are false and both longs are 0.
        return new Instance(json.optString("id"), label == null ? "" : label, json.optString("url"),
                json.optBoolean("stay_logged_in", true), json.optBoolean("save_credentials", false),
                json.optBoolean("biometric_lock", false), string(json, "email"), string(json, "password"),
                json.optLong("last_used_at", 0L), json.optBoolean("notifications_enabled", false),
                string(json, "notify_token"), notifyTypes, json.optLong("last_notification_id", 0L));
    }

    /** Inverse of InstanceStore.saveWidgets; null when widget_id is missing. Defaults as a new widget. */
    public static WidgetConfig parseWidget(JSONObject json) {
        if (json.isNull("widget_id")) {
            return null;
        }
        String status = string(json, "status");
        // storefront_id stays null when absent instead of the 0 that optLong would give; the three
        // counts default to -1, status to "new" and both timestamps to 0.
        return new WidgetConfig(json.optInt("widget_id"), string(json, "instance_id"),
                json.isNull("storefront_id") ? null : Long.valueOf(json.optLong("storefront_id")),
                string(json, "storefront_name"), json.optInt("open_tickets", -1), json.optInt("new_customers", -1),
                json.optInt("new_orders", -1), json.optLong("updated_at", 0L), status == null ? "new" : status,
                json.optLong("created_at", 0L));
    }

    /** A string value, with JSON null and a missing key both read as null. */
    private static String string(JSONObject json, String key) {
        // optString alone would turn JSON null into the text "null" and a missing key into "";
        // checking isNull first makes both null.
        return json.isNull(key) ? null : json.optString(key);
    }
}
