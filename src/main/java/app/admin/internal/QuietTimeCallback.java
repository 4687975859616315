/*
 * Applies a value returned by a picker. Modes 0 and 1 take minutes since midnight, save them as
 * the end or start of quiet hours and redraw the settings views. Other modes open the chosen
 * instance in the list activity. SettingsClickListener wraps mode 1 and mode 0 in a
 * TimeSetListener for the start and end pickers.
 */
package app.admin.internal;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Mode 0 stores quiet_to, mode 1 quiet_from, and any other mode opens an instance. activity must
 * match the cast used by each mode.
 */
public final class QuietTimeCallback implements Function1 {
    public final int mode;
    public final AppCompatActivity activity;

    public QuietTimeCallback(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Function1 must return a value, and every path returns Unit.
        Unit unit = Unit.INSTANCE;
        AppCompatActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // A null or non-Number obj throws here. TimeSetListener sends hour*60+minute, so
                // 06:45 gives 405.
                int toMinutes = ((Number) obj).intValue();
                SettingsActivity settingsActivity = (SettingsActivity) activity;
                InstanceStore instanceStore = settingsActivity.prefs;
                // prefs is set later by the activity; reading it while unset throws
                // UninitializedPropertyAccessException.
                if (instanceStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                // Only the upper end is clamped, to 1439 (23:59). A picker value already fits, so
                // 405 is saved as 405.
                instanceStore.prefs.edit().putInt("quiet_to", RangesKt.coerceAtMost(toMinutes, 1439)).apply();
                settingsActivity.updateViews();
                return unit;
            case 1:
                int fromMinutes = ((Number) obj).intValue();
                SettingsActivity settingsActivity2 = (SettingsActivity) activity;
                InstanceStore instanceStore2 = settingsActivity2.prefs;
                if (instanceStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("prefs");
                    throw null;
                }
                instanceStore2.prefs.edit().putInt("quiet_from", RangesKt.coerceAtMost(fromMinutes, 1439)).apply();
                settingsActivity2.updateViews();
                return unit;
            default:
                Instance it = (Instance) obj;
                // obj must be an Instance here and activity an InstanceListActivity; a null obj
                // throws.
                Intrinsics.checkNotNullParameter(it, "it");
                ((InstanceListActivity) activity).openInstance(it, false);
                return unit;
        }
    }
}
