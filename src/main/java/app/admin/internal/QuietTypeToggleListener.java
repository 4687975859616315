/*
 * Keeps a set of notification types in step with one type's switch. Mode 0 edits the current
 * instance's notifyTypes and saves a copy of the instance. Any other mode edits the app-wide list
 * from getQuietLoudTypes and stores it under quiet_loud_types. Both paths add the type when
 * checked and remove it when unchecked, so repeating a change leaves the set as it was.
 */
package app.admin.internal;

import android.widget.CompoundButton;

import de.lanriren.adminapp.SettingsActivity;

import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class QuietTypeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SettingsActivity activity;
    public final String type;

    public QuietTypeToggleListener(SettingsActivity settingsActivity, String type, int mode) {
        this.mode = mode;
        this.activity = settingsActivity;
        this.type = type;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        String type = this.type;
        SettingsActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // With no current instance the change is dropped and nothing is saved.
                Instance instance = activity.findInstance();
                if (instance != null) {
                    // toMutableSet makes a new set, so the instance's own notifyTypes is not
                    // altered before the save.
                    Set types = CollectionsKt.toMutableSet(instance.notifyTypes);
                    if (isChecked) {
                        types.add(type);
                    } else {
                        types.remove(type);
                    }
                    InstanceStore instanceStore = activity.prefs;
                    if (instanceStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    instanceStore.upsertInstance(Instance.copy(instance, null, null, false, false, false, null, null, 0L, false, null, types, 0L, 6143));
                    break;
                }
                break;
            default:
                InstanceStore instanceStore2 = activity.prefs;
                if (instanceStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                Set loudTypes = CollectionsKt.toMutableSet(instanceStore2.getQuietLoudTypes());
                if (isChecked) {
                    loudTypes.add(type);
                } else {
                    loudTypes.remove(type);
                }
                // Stored as a JSON array string whose order follows the set's iteration order.
                JSONArray jsonArray = new JSONArray();
                Iterator it = loudTypes.iterator();
                while (it.hasNext()) {
                    jsonArray.put((String) it.next());
                }
                // apply() puts the new list in memory at once and writes it to disk in the
                // background.
                instanceStore2.prefs.edit().putString("quiet_loud_types", jsonArray.toString()).apply();
                break;
        }
    }
}
