package app.admin.internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import core.AppLockGate;
import M1.j;
import L1.p_2;
import K1.c_2;

/**
 * Instances and widgets live as JSON strings in prefs and are cached after the first parse. lock
 * guards the caches and every read-modify-write.
 */
public final class InstanceStore {
    public static volatile InstanceStore instance;
    public static final m1.e companion = new m1.e(12);
    public List instancesCache;
    public final Object lock;
    public final o0.b_2 prefs;
    public Map widgetsCache;

    public InstanceStore(o0.b_2 prefs) {
        this.prefs = prefs;
        this.lock = new Object();
    }

    /**
     * Returns null for a null id, for an id d2.k_2.l1 flags, or when no id matches; the first
     * match wins.
     */
    public final AccountInstance findInstance(String str) {
        Object obj;
        if (str == null || d2.k_2.l1(str)) {
            return null;
        }
        synchronized (this.lock) {
            Iterator it = loadInstances().iterator();
            while (true) {
                if (!it.hasNext()) {
                    obj = null;
                    break;
                }
                obj = it.next();
                if (W1.h_2.a(((AccountInstance) obj).id, str)) {
                    break;
                }
            }
        }
        return (AccountInstance) obj;
    }

    public final boolean isBiometricAtAppStart() {
        return this.prefs.getBoolean("biometric_at_app_start", false);
    }

    public final List listInstances() {
        List copy;
        synchronized (this.lock) {
            copy = L1.f_2.Y(loadInstances());
        }
        return copy;
    }

    /**
     * An unset key gives {"failed_order"}. A stored value that fails to parse ends in the empty
     * set p_2.b, not the default.
     */
    public final Set getQuietLoudTypes() {
        String string = this.prefs.getString("quiet_loud_types", null);
        if (string == null) {
            Set singleton = Collections.singleton("failed_order");
            W1.h_2.d(singleton, "singleton(...)");
            return singleton;
        }
        Object typeSet;
        try {
            JSONArray jSONArray = new JSONArray(string);
            j types = new j();
            int length = jSONArray.length();
            for (int i = 0; i < length; i++) {
                types.add(jSONArray.getString(i));
            }
            typeSet = AppLockGate.toTypeSet(types);
        } catch (Throwable th) {
            typeSet = J0.f_2.i(th);
        }
        p_2 emptySet = p_2.b;
        return (Set) (typeSet instanceof c_2 ? emptySet : typeSet);
    }

    /**
     * Not synchronized itself; the mutating callers here hold lock. An entry that throws stops
     * parsing and keeps the earlier ones. Null results from parseInstance are dropped.
     */
    public final List loadInstances() {
        List list = this.instancesCache;
        if (list != null) {
            return list;
        }
        String string = this.prefs.getString("instances", null);
        ArrayList arrayList = new ArrayList();
        if (string != null && !d2.k_2.l1(string)) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    W1.h_2.d(jSONObject, "getJSONObject(...)");
                    AccountInstance parsed = AppLockGate.parseInstance(jSONObject);
                    if (parsed != null) {
                        arrayList.add(parsed);
                    }
                }
            } catch (Throwable th) {
                J0.f_2.i(th);
            }
        }
        // Cached even when empty or after a parse failure, so a corrupt string is not re-read
        // until the cache is replaced.
        this.instancesCache = arrayList;
        return arrayList;
    }

    /**
     * Keyed by widgetId in stored order. A later duplicate id replaces the earlier entry.
     */
    public final Map loadWidgets() {
        Map map = this.widgetsCache;
        if (map != null) {
            return map;
        }
        LinkedHashMap linkedHashMap = new LinkedHashMap();
        String string = this.prefs.getString("widgets", null);
        if (string != null && !d2.k_2.l1(string)) {
            try {
                JSONArray jSONArray = new JSONArray(string);
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    W1.h_2.d(jSONObject, "getJSONObject(...)");
                    WidgetEntry widget = AppLockGate.parseWidget(jSONObject);
                    if (widget != null) {
                        linkedHashMap.put(Integer.valueOf(widget.widgetId), widget);
                    }
                }
            } catch (Throwable th) {
                J0.f_2.i(th);
            }
        }
        this.widgetsCache = linkedHashMap;
        return linkedHashMap;
    }

    /**
     * Unknown ids are ignored. The active id is written first, then the instance is re-saved with
     * the current time passed to copy$default.
     */
    public final void setActiveInstance(String str) {
        W1.h_2.e(str, "id");
        AccountInstance accountInstanceFindInstance = findInstance(str);
        if (accountInstanceFindInstance == null) {
            return;
        }
        o0.b_2 prefs = this.prefs;
        o0.a_2 edit = (o0.a_2) prefs.edit();
        edit.putString("active_instance_id", str);
        edit.apply();
        upsertInstance(AccountInstance.copy$default(accountInstanceFindInstance, null, null, false, false, false, null, null, System.currentTimeMillis(), false, null, null, 0L, 7935));
    }

    /**
     * Rewrites the whole list and writes null strings as JSON null. The cache is replaced only
     * after serialization succeeds, so a failure leaves cache and prefs unchanged.
     */
    public final void saveInstances(List list) {
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator it = list.iterator();
            while (it.hasNext()) {
                AccountInstance instance2 = (AccountInstance) it.next();
                instance2.getClass();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("id", instance2.id);
                jSONObject.put("label", instance2.label);
                jSONObject.put("url", instance2.url);
                jSONObject.put("stay_logged_in", instance2.stayLoggedIn);
                jSONObject.put("save_credentials", instance2.saveCredentials);
                jSONObject.put("biometric_lock", instance2.biometricLock);
                jSONObject.put("email", (Object) instance2.email == null ? JSONObject.NULL : instance2.email);
                jSONObject.put("password", (Object) instance2.password == null ? JSONObject.NULL : instance2.password);
                jSONObject.put("last_used_at", instance2.lastUsedAt);
                jSONObject.put("notifications_enabled", instance2.notificationsEnabled);
                jSONObject.put("notify_token", (Object) instance2.notifyToken == null ? JSONObject.NULL : instance2.notifyToken);
                jSONObject.put("notify_types", new JSONArray(L1.f_2.Y(instance2.notifyTypes)));
                jSONObject.put("last_notification_id", instance2.lastNotificationId);
                jSONArray.put(jSONObject);
            }
            this.instancesCache = list;
            o0.a_2 edit = (o0.a_2) this.prefs.edit();
            String string = jSONArray.toString();
            edit.putString("instances", string);
            edit.apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Same scheme as saveInstances; the cache changes only after every widget serializes.
     */
    public final void saveWidgets(Map map) {
        try {
            JSONArray jSONArray = new JSONArray();
            for (WidgetEntry widget : (Collection<WidgetEntry>) map.values()) {
                widget.getClass();
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("widget_id", widget.widgetId);
                jSONObject.put("instance_id", (Object) widget.instanceId == null ? JSONObject.NULL : widget.instanceId);
                jSONObject.put("storefront_id", (Object) widget.storefrontId == null ? JSONObject.NULL : widget.storefrontId);
                jSONObject.put("storefront_name", (Object) widget.storefrontName == null ? JSONObject.NULL : widget.storefrontName);
                jSONObject.put("open_tickets", widget.openTickets);
                jSONObject.put("new_customers", widget.newCustomers);
                jSONObject.put("new_orders", widget.newOrders);
                jSONObject.put("updated_at", widget.updatedAt);
                jSONObject.put("status", widget.status);
                jSONObject.put("created_at", widget.createdAt);
                jSONArray.put(jSONObject);
            }
            this.widgetsCache = map;
            o0.a_2 edit = (o0.a_2) this.prefs.edit();
            String string = jSONArray.toString();
            edit.putString("widgets", string);
            edit.apply();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Returns the removed position, or -1 if the id is absent. The active id is cleared when it
     * named the removed instance.
     */
    public final int removeInstance(String str) {
        W1.h_2.e(str, "id");
        synchronized (this.lock) {
            List listLoadInstances = loadInstances();
            Iterator it = listLoadInstances.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                }
                if (W1.h_2.a(((AccountInstance) it.next()).id, str)) {
                    break;
                }
                index++;
            }
            if (index < 0) {
                return -1;
            }
            listLoadInstances.remove(index);
            saveInstances(listLoadInstances);
            if (W1.h_2.a(this.prefs.getString("active_instance_id", null), str)) {
                o0.a_2 edit = (o0.a_2) this.prefs.edit();
                edit.putString("active_instance_id", null);
                edit.apply();
            }
            return index;
        }
    }

    /**
     * Saves only when an entry was actually removed.
     */
    public final void removeWidget(int widgetId) {
        synchronized (this.lock) {
            Map mapLoadWidgets = loadWidgets();
            if (mapLoadWidgets.remove(Integer.valueOf(widgetId)) != null) {
                saveWidgets(mapLoadWidgets);
            }
        }
    }

    /**
     * An existing id is replaced in place and keeps its position; a new id is appended.
     */
    public final void upsertInstance(AccountInstance accountInstance) {
        synchronized (this.lock) {
            List listLoadInstances = loadInstances();
            Iterator it = listLoadInstances.iterator();
            int index = 0;
            while (true) {
                if (!it.hasNext()) {
                    index = -1;
                    break;
                } else if (W1.h_2.a(((AccountInstance) it.next()).id, accountInstance.id)) {
                    break;
                } else {
                    index++;
                }
            }
            if (index >= 0) {
                listLoadInstances.set(index, accountInstance);
            } else {
                listLoadInstances.add(accountInstance);
            }
            saveInstances(listLoadInstances);
        }
    }

    public final void putWidget(WidgetEntry widget) {
        synchronized (this.lock) {
            Map mapLoadWidgets = loadWidgets();
            mapLoadWidgets.put(Integer.valueOf(widget.widgetId), widget);
            saveWidgets(mapLoadWidgets);
        }
    }

    public final WidgetEntry getWidget(int widgetId) {
        WidgetEntry widget;
        synchronized (this.lock) {
            widget = (WidgetEntry) loadWidgets().get(Integer.valueOf(widgetId));
        }
        return widget;
    }

    /**
     * A widget without an instanceId matches any id. No widgets gives false.
     */
    public final boolean isInstanceInUse(String str) {
        W1.h_2.e(str, "instanceId");
        boolean found = false;
        synchronized (this.lock) {
            Collection<WidgetEntry> collectionValues = loadWidgets().values();
            if (!collectionValues.isEmpty()) {
                Iterator<WidgetEntry> it = collectionValues.iterator();
                while (it.hasNext()) {
                    String str2 = it.next().instanceId;
                    if (str2 == null || W1.h_2.a(str2, str)) {
                        found = true;
                        break;
                    }
                }
            }
        }
        return found;
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
