/*
 * Forwards the checked radio id of the group to the configuration activity's selectOption,
 * including any value the group reports when its check is cleared.
 */
package app.admin.internal;

import android.widget.RadioGroup;

import de.lanriren.adminapp.WidgetConfigActivity;

public final class WidgetConfigCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final WidgetConfigActivity activity;

    public WidgetConfigCheckedListener(WidgetConfigActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        activity.selectOption(checkedId);
    }
}
