/*
 * Keeps the instance list and the widget configurations as JSON arrays in SharedPreferences under
 * the keys instances and widgets, with in-memory caches built lazily by loadInstances and
 * loadWidgets. Each change follows load, modify in place, then save, all under the lock. The save
 * methods make the passed collection the cache before writing with apply. The loaders return the
 * cached collections themselves rather than copies, so a change made outside the lock alters the
 * cache; listInstances hands out a snapshot instead. Single preference reads such as
 * isBiometricAtAppStart and getQuietLoudTypes take no lock.
 */
package app.admin.internal;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppLockGate;
import app.lang.FailureMarker;
import app.util.AppUtils;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import store.InstanceStoreProvider;

public final class InstanceStore {
    public static volatile InstanceStore instance;
    public static final InstanceStoreProvider Companion = new InstanceStoreProvider();
    /**
     * Null until loadInstances or saveInstances fills it; ActivityAction's data wipe sets it back
     * to null so that the next load rereads the preferences.
     */
    public List instancesCache;
    /**
     * Guards both caches and every read-modify-write. Java monitors are reentrant, so
     * setActiveInstance can call findInstance and upsertInstance while it already holds this lock.
     */
    public final Object lock;
    public final SharedPreferences prefs;
    public Map widgetsCache;

    public InstanceStore(SharedPreferences prefs) {
        this.prefs = prefs;
        this.lock = new Object();
    }

    /**
     * Returns null for a null id, for a blank id, or when no id matches; the first
     * match wins.
     */
    public final Instance findInstance(String id) {
        Object match;
        if (id == null || StringsKt.isBlank(id)) {
            return null;
        }
        synchronized (this.lock) {
            Iterator it = loadInstances().iterator();
            while (true) {
                if (!it.hasNext()) {
                    match = null;
                    break;
                }
                match = it.next();
                // Compared through Intrinsics.areEqual; since id is non-null here, a stored
                // instance with a null id never matches.
                if (Intrinsics.areEqual(((Instance) match).id, id)) {
                    break;
                }
            }
        }
        return (Instance) match;
    }

    public final boolean isBiometricAtAppStart() {
        return this.prefs.getBoolean("biometric_at_app_start", false);
    }

    public final List<Instance> listInstances() {
        List copy;
        synchronized (this.lock) {
            // The copy keeps callers from seeing, or making, later changes to the cached list.
            copy = CollectionsKt.toList(loadInstances());
        }
        return copy;
    }

    /**
     * An unset key gives {"failed_order"}. A stored value that fails to parse ends in the empty
     * set, not the default.
     */
    public final Set<String> getQuietLoudTypes() {
        String string = this.prefs.getString("quiet_loud_types", null);
        if (string == null) {
            Set singleton = Collections.singleton("failed_order");
            Intrinsics.checkNotNullExpressionValue(singleton, "singleton(...)");
            return singleton;
        }
        Object typeSet;
        try {
            JSONArray jSONArray = new JSONArray(string);
            LinkedHashSet<String> types = new LinkedHashSet<>();
            int length = jSONArray.length();
            // Order is kept and duplicates collapse: ["a","b","a"] gives {a, b}.
            for (int i = 0; i < length; i++) {
                types.add(jSONArray.getString(i));
            }
            typeSet = types;
        } catch (Throwable th) {
            typeSet = AppUtils.wrapException(th);
        }
        return (Set<String>) (typeSet instanceof FailureMarker ? SetsKt.emptySet() : typeSet);
    }

    public final List<Instance> loadInstances() {
        List list = this.instancesCache;
        if (list != null) {
            return list;
        }
        String string = this.prefs.getString("instances", null);
        ArrayList arrayList = new ArrayList();
        // A missing or blank value yields an empty list, which is cached like any other result.
        if (string != null && !StringsKt.isBlank(string)) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(jSONObject, "getJSONObject(...)");
                    // Entries that parseInstance rejects are skipped. A JSON error stops the loop
                    // but keeps the entries parsed so far, and the partial list is cached, so the
                    // bad string is not parsed again until a save or a wipe.
                    Instance parsed = AppLockGate.parseInstance(jSONObject);
                    if (parsed != null) {
                        arrayList.add(parsed);
                    }
                }
            } catch (Throwable th) {
                AppUtils.wrapException(th);
            }
        }
        this.instancesCache = arrayList;
        return arrayList;
    }

    public final Map<Integer, WidgetConfig> loadWidgets() {
        Map map = this.widgetsCache;
        if (map != null) {
            return map;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String string = this.prefs.getString("widgets", null);
        if (string != null && !StringsKt.isBlank(string)) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    Intrinsics.checkNotNullExpressionValue(jSONObject, "getJSONObject(...)");
                    WidgetConfig widget = AppLockGate.parseWidget(jSONObject);
                    if (widget != null) {
                        // Keyed by widget id: a later entry with the same id replaces the earlier
                        // one but keeps its position in the LinkedHashMap order.
                        linkedHashMap.put(Integer.valueOf(widget.widgetId), widget);
                    }
                }
            } catch (Throwable th) {
                AppUtils.wrapException(th);
            }
        }
        this.widgetsCache = linkedHashMap;
        return linkedHashMap;
    }

    /**
     * Unknown ids are ignored. The active id is written first, then the instance is re-saved with
     * the current time passed to copy.
     */
    public final void setActiveInstance(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        synchronized (this.lock) {
            Instance instance = findInstance(id);
            if (instance == null) {
                return;
            }
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("active_instance_id", id);
            edit.apply();
            // The lock is held across the preference write and the upsert, so no other change
            // lands between them.
            upsertInstance(Instance.copy(instance, null, null, false, false, false, null, null, System.currentTimeMillis(), false, null, null, 0L, 7935));
        }
    }

    public final void saveInstances(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Instance instance = (Instance) it.next();
                // A null element throws NullPointerException here, before anything is written.
                instance.getClass();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", instance.id);
                jSONObject.put("label", instance.label);
                jSONObject.put("url", instance.url);
                jSONObject.put("stay_logged_in", instance.stayLoggedIn);
                jSONObject.put("save_credentials", instance.saveCredentials);
                jSONObject.put("biometric_lock", instance.biometricLock);
                // Nullable fields are written as JSONObject.NULL so that the key stays present
                // with a JSON null value.
                jSONObject.put("email", instance.email == null ? JSONObject.NULL : instance.email);
                jSONObject.put("password", instance.password == null ? JSONObject.NULL : instance.password);
                jSONObject.put("last_used_at", instance.lastUsedAt);
                jSONObject.put("notifications_enabled", instance.notificationsEnabled);
                jSONObject.put("notify_token", instance.notifyToken == null ? JSONObject.NULL : instance.notifyToken);
                jSONObject.put("notify_types", new JSONArray(CollectionsKt.toList(instance.notifyTypes)));
                jSONObject.put("last_notification_id", instance.lastNotificationId);
                jSONArray.put(jSONObject);
            }
            // The cache becomes the given list itself, and it is set only after the whole array is
            // built, so a failure midway leaves both the cache and the stored string unchanged.
            // apply writes asynchronously, while the cache already reflects the change.
            this.instancesCache = list;
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("instances", jSONArray.toString());
            edit.apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    public final void saveWidgets(Map map) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (WidgetConfig widget : (Collection<WidgetConfig>) map.values()) {
                widget.getClass();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("widget_id", widget.widgetId);
                jSONObject.put("instance_id", widget.instanceId == null ? JSONObject.NULL : widget.instanceId);
                jSONObject.put("storefront_id", widget.storefrontId == null ? JSONObject.NULL : widget.storefrontId);
                jSONObject.put("storefront_name", widget.storefrontName == null ? JSONObject.NULL : widget.storefrontName);
                jSONObject.put("open_tickets", widget.openTickets);
                jSONObject.put("new_customers", widget.newCustomers);
                jSONObject.put("new_orders", widget.newOrders);
                jSONObject.put("updated_at", widget.updatedAt);
                jSONObject.put("status", widget.status);
                jSONObject.put("created_at", widget.createdAt);
                jSONArray.put(jSONObject);
            }
            // As in saveInstances, the map itself becomes the cache; only its values are written,
            // and each carries its own widget_id.
            this.widgetsCache = map;
            SharedPreferences.Editor edit = this.prefs.edit();
            edit.putString("widgets", jSONArray.toString());
            edit.apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the position the instance had, or -1 when no id matches and nothing is written. For
     * example, ids [a, b, c] with id b return 1 and leave [a, c].
     */
    public final int removeInstance(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        synchronized (this.lock) {
            List instances = loadInstances();
            Iterator it = instances.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                if (Intrinsics.areEqual(((Instance) it.next()).id, id)) {
                    break;
                }
                index++;
            }
            if (index < 0) {
                return -1;
            }
            instances.remove(index);
            saveInstances(instances);
            // The active id is cleared only when it named the removed instance.
            if (Intrinsics.areEqual(this.prefs.getString("active_instance_id", null), id)) {
                SharedPreferences.Editor edit = this.prefs.edit();
                edit.putString("active_instance_id", null);
                edit.apply();
            }
            return index;
        }
    }

    public final void removeWidget(int widgetId) {
        synchronized (this.lock) {
            Map widgets = loadWidgets();
            // Saved only when the id was present, so removing an unknown widget writes nothing.
            if (widgets.remove(Integer.valueOf(widgetId)) != null) {
                saveWidgets(widgets);
            }
        }
    }

    public final void upsertInstance(Instance instance) {
        synchronized (this.lock) {
            List instances = loadInstances();
            Iterator it = instances.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (Intrinsics.areEqual(((Instance) it.next()).id, instance.id)) {
                    break;
                } else {
                    index++;
                }
            }
            // An existing id is replaced at its index so the list order stays stable; a new id is
            // appended at the end.
            if (index >= 0) {
                instances.set(index, instance);
            } else {
                instances.add(instance);
            }
            saveInstances(instances);
        }
    }

    public final void putWidget(WidgetConfig widget) {
        synchronized (this.lock) {
            Map widgets = loadWidgets();
            // An existing id is overwritten in place and keeps its position in the map's order.
            widgets.put(Integer.valueOf(widget.widgetId), widget);
            saveWidgets(widgets);
        }
    }

    public final WidgetConfig getWidget(int widgetId) {
        WidgetConfig widget;
        synchronized (this.lock) {
            widget = loadWidgets().get(Integer.valueOf(widgetId));
        }
        return widget;
    }

    public final boolean isInstanceInUse(String instanceId) {
        Intrinsics.checkNotNullParameter(instanceId, "instanceId");
        boolean found = false;
        synchronized (this.lock) {
            Collection<WidgetConfig> widgets = loadWidgets().values();
            if (!widgets.isEmpty()) {
                Iterator<WidgetConfig> it = widgets.iterator();
                while (it.hasNext()) {
                    String widgetInstanceId = it.next().instanceId;
                    // A widget with no instance id counts as a match for any instance. For
                    // example, widgets pointing at a and at null make both a and z report true;
                    // with no widgets the result is false.
                    if (widgetInstanceId == null || Intrinsics.areEqual(widgetInstanceId, instanceId)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * The same rethrow helper as in DeferredTask, so checked JSON exceptions leave the save
     * methods unwrapped.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
