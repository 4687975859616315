package app.admin.internal;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import app.util.AppUtils;
import app.work2.CallbackRunnable;
import core.AppLockGate;
import de.lanriren.adminapp.WidgetConfigActivity;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Cancel (kind 0) and save buttons of the widget configuration screen. Saving persists the
 * widget assignment, registers instances that have no notify token yet, updates the widget
 * and returns RESULT_OK.
 */
public final class WidgetConfigClickListener implements View.OnClickListener {
    public final int kind;
    public final WidgetConfigActivity activity;

    public WidgetConfigClickListener(WidgetConfigActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        WidgetConfigActivity activity = this.activity;
        // Kind 0 finishes without setting a result, so nothing is saved and the widget is not
        // confirmed.
        switch (kind) {
            case 0:
                {
                    activity.finish();
                    return;
                }
            default:
                {
                    Instance selectedInstance = activity.instanceForOption(
                            ((RadioGroup) activity.binding.primaryView).getCheckedRadioButtonId());
                    // Option 1000 is the only checked id allowed to map to no instance; any other
                    // unmatched id stops here and the screen stays open.
                    if (selectedInstance == null
                            && ((RadioGroup) activity.binding.primaryView).getCheckedRadioButtonId() != 1000) {
                        return;
                    }

                    // The store choice counts only while the store section is shown; otherwise the
                    // stored one is kept if the instance did not change.
                    Pair<Long, String> selectedStorefront;
                    if (activity.binding.auxiliaryView.getVisibility() == View.VISIBLE) {
                        int checkedId = ((RadioGroup) activity.binding.secondaryView).getCheckedRadioButtonId();
                        List<Storefront> items = activity.cachedItems;
                        // Id 3000 means no storefront. Ids from 4000 index the cached list, so
                        // 4002 picks item 2.
                        if (checkedId == 3000) {
                            items = null;
                        }
                        Storefront item;
                        if (items != null) {
                            // getOrNull gives null for an index outside the list, such as 3999
                            // mapping to -1, which saves no storefront.
                            item = CollectionsKt.getOrNull(items, checkedId - 4000);
                        } else {
                            item = null;
                        }
                        Long id = item != null ? Long.valueOf(item.id) : null;
                        String name = item != null ? item.name : null;
                        selectedStorefront = new Pair<>(id, name);
                    } else {
                        WidgetConfig selectedEntry = activity.selectedEntry;
                        // The stored storefront is kept only while storefronts are not loaded and the
                        // entry still points at the same instance; otherwise both values are
                        // cleared.
                        if (!activity.storefrontsLoaded && selectedEntry != null && Objects.equals(selectedEntry.instanceId,
                                selectedInstance != null ? selectedInstance.id : null)) {
                            selectedStorefront = new Pair<>(selectedEntry.storefrontId, selectedEntry.storefrontName);
                        } else {
                            selectedStorefront = new Pair<>(null, null);
                        }
                    }
                    Long storefrontId = selectedStorefront.getFirst();
                    String storefrontName = selectedStorefront.getSecond();
                    WidgetConfig old = activity.selectedEntry;
                    InstanceStore prefs = activity.prefs;
                    WidgetConfig entry;
                    // Same instance and same storefront: counts, status and timestamps are kept.
                    // Mask 1015 (0x3F7) clears only bit 0x8, so just the name is refreshed, and a
                    // null new name keeps the old one.
                    if (old != null
                            && Objects.equals(old.instanceId, selectedInstance != null ? selectedInstance.id : null)
                            && Objects.equals(old.storefrontId, storefrontId)) {
                        entry = WidgetConfig.copy(old, storefrontName == null ? old.storefrontName : storefrontName,
                                0, 0, 0, 0L, null, 1015);
                    } else {
                        // A new assignment starts with counts of -1, updatedAt 0 and status "new".
                        // createdAt carries over from the old entry when there is one.
                        entry = new WidgetConfig(activity.widgetId,
                                selectedInstance != null ? selectedInstance.id : null, storefrontId, storefrontName,
                                -1, -1, -1, 0L, "new", old != null ? old.createdAt : System.currentTimeMillis());
                    }
                    // The entry is stored before the in-use check below, so that check runs
                    // against the new assignment.
                    prefs.putWidget(entry);
                    // No refresh is scheduled while no widget is stored (onUpdate of a new widget runs
                    // before its config exists), so the first saved widget starts the schedule.
                    AppLockGate.updateRefreshSchedule(activity);

                    // The widget may have carried the last use of the instance it pointed to before;
                    // if nothing else uses it, drop its notify token and unregister it.
                    if (old != null) {
                        String replacedId = old.instanceId;
                        if (replacedId != null) {
                            // Choosing the same instance again is not a replacement, so nothing is
                            // released.
                            if (replacedId.equals(selectedInstance != null ? selectedInstance.id : null)) {
                                replacedId = null;
                            }
                            if (replacedId != null) {
                                Instance replaced = activity.prefs.findInstance(replacedId);
                                if (replaced != null && !replaced.notificationsEnabled
                                        && !activity.prefs.isInstanceInUse(replaced.id)) {
                                    // Mask 7167 (0x1BFF) clears only bit 0x400, so every other
                                    // field of the instance is kept.
                                    activity.prefs.upsertInstance(Instance.copy(replaced, null, null, false, false,
                                            false, null, null, 0L, false, null, null, 0L, 7167));
                                    // Unregistering runs on its own thread so the click handler
                                    // does not wait for it.
                                    new Thread(new InstanceSyncTask(activity, replaced, 2)).start();
                                }
                            }
                        }
                    }

                    // With no instance selected, every listed entry is checked for a missing
                    // token.
                    Iterable<Instance> toCheck = selectedInstance != null
                            ? CollectionsKt.listOf(selectedInstance)
                            : activity.entries;

                    // Instances that still lack a notify token.
                    ArrayList<Instance> withoutToken = new ArrayList<>();
                    for (Instance instance : toCheck) {
                        String token = instance.notifyToken;
                        // A blank token such as "  " counts as missing.
                        if (token != null && !StringsKt.isBlank(token)) {
                            continue;
                        }
                        withoutToken.add(instance);
                    }

                    Context applicationContext = activity.getApplicationContext();
                    // When every instance already has a token, the pending status for this widget
                    // is cancelled; otherwise registration runs in the background.
                    if (withoutToken.isEmpty()) {
                        AppLockGate.refreshWidgets(applicationContext, activity.widgetId);
                    } else {
                        new Thread(new CallbackRunnable(withoutToken, applicationContext, activity, 2)).start();
                    }

                    // Update the widget right away.
                    AppWidgetManager manager = AppWidgetManager.getInstance(activity);
                    if (manager != null) {
                        AppUtils.updateWidget(activity, manager, activity.widgetId);
                    }

                    // Runs after this widget's own update so the other widgets refresh as well.
                    AppLockGate.refreshWidgets(activity, 0);

                    // RESULT_OK lets the launcher place the widget.
                    activity.setResult(Activity.RESULT_OK,
                            new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId));
                    activity.finish();
                    return;
                }
        }
    }
}
