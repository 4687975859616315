package app.admin.internal;

import android.widget.CompoundButton;

import de.lanriren.adminapp.SettingsActivity;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Mode 0 edits which event types the current instance notifies about. Any other mode edits the
 * app-wide quiet_loud_types set.
 */
public final class QuietTypeToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final SettingsActivity activity;
    public final String type;

    public QuietTypeToggleListener(SettingsActivity settingsActivity, String str, int i) {
        this.mode = i;
        this.activity = settingsActivity;
        this.type = str;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        String type = this.type;
        SettingsActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                List list = SettingsActivity.LOCK_GRACE_OPTIONS;
                Instance instance = activity.findInstance();
                if (instance != null) {
                    // A copy is changed and the stored instance is replaced through
                    // upsertInstance. Adding a type that is already present, or removing one that
                    // is absent, leaves the set unchanged.
                    Set mutableSet = CollectionsKt.toMutableSet(instance.notifyTypes);
                    if (z) {
                        mutableSet.add(type);
                    } else {
                        mutableSet.remove(type);
                    }
                    InstanceStore instanceStore = activity.prefs;
                    if (instanceStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    instanceStore.upsertInstance(Instance.copy(instance, null, null, false, false, false, null, null, 0L, false, null, mutableSet, 0L, 6143));
                    break;
                }
                break;
            default:
                InstanceStore instanceStore2 = activity.prefs;
                if (instanceStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Stored as a JSON array string. An empty set becomes "[]", and element order
                // follows set iteration.
                Set mutableSet2 = CollectionsKt.toMutableSet(instanceStore2.getQuietLoudTypes());
                if (z) {
                    mutableSet2.add(type);
                } else {
                    mutableSet2.remove(type);
                }
                JSONArray jsonArray = new JSONArray();
                Iterator it = mutableSet2.iterator();
                while (it.hasNext()) {
                    jsonArray.put((String) it.next());
                }
                instanceStore2.prefs.edit().putString("quiet_loud_types", jsonArray.toString()).apply();
                break;
        }
    }
}
