/*
 * Configuration screen where the user picks which stored instance a home-screen widget shows; it
 * then loads the storefronts of the chosen instance. onCreate rejects a missing widget id, binds
 * the layout and fills the first radio group with one button per instance, plus a placeholder
 * option when there are two or more. It then checks the initial option. Each choice goes through
 * selectOption, which resets the storefront section and starts a TaskRunnable of kind 9 on a new
 * thread. That work uses loadStorefronts, which first makes sure through resolveAndSave that the
 * instance has a notify token.
 */
package de.lanriren.adminapp;

import app.admin.internal.DeviceRegistration;
import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.Storefront;
import app.admin.internal.WidgetConfig;
import app.admin.internal.WidgetConfigCheckedListener;
import app.admin.internal.WidgetConfigClickListener;

import app.util.AppUtils;

import databinding.ScreenBinding;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.work2.TaskRunnable;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;
import java.util.List;

import com.google.android.material.radiobutton.MaterialRadioButton;

public final class WidgetConfigActivity extends AppCompatActivity {
    /**
     * Radio id of the option that stands for no single instance; it exists only with two or more
     * instances, and instanceForOption maps it to null.
     */
    private static final int OPTION_PLACEHOLDER = 1000;
    /**
     * Radio id of the first instance; the instance at list index i gets OPTION_FIRST + i, so with
     * three instances the ids are 2000, 2001 and 2002, all above OPTION_PLACEHOLDER.
     */
    private static final int OPTION_FIRST = 2000;
    public ScreenBinding binding;
    public InstanceStore prefs;
    /**
     * The widget being configured, taken from EXTRA_APPWIDGET_ID; never INVALID_APPWIDGET_ID once
     * the layout is built.
     */
    public int widgetId;
    /**
     * Stored config of this widget, or null when the widget is new; non-null switches the screen
     * to its reconfigure wording and preselects its instance.
     */
    public WidgetConfig selectedEntry;
    /** True once the storefronts of the selected instance have loaded; cleared on each new choice. */
    public boolean storefrontsLoaded;
    /**
     * Id of the instance whose storefronts were last requested, or null after the placeholder;
     * selectOption uses it to skip a repeated choice.
     */
    public String selectedInstanceId;
    /**
     * Instances in radio order as read in onCreate; instanceForOption indexes into it, so it must
     * stay aligned with the buttons.
     */
    public List entries = CollectionsKt.emptyList();
    /**
     * Reset to an empty list on every new choice in selectOption.
     */
    public List cachedItems = CollectionsKt.emptyList();
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.prefs = InstanceStore.Companion.getInstance(this);
        // Set before any early finish, so leaving before a result is set reports a cancel to the
        // widget host.
        setResult(Activity.RESULT_CANCELED);
        Intent intent = getIntent();
        BaseBundle extras;
        int appWidgetId;
        if (intent != null && (extras = intent.getExtras()) != null) {
            appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        } else {
            appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
        }
        this.widgetId = appWidgetId;
        // An invalid widget id leaves nothing to configure.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
            return;
        }
        // Read before the layout is built because the title and the preselection below depend on
        // it.
        this.selectedEntry = this.prefs.getWidget(appWidgetId);
        View view = getLayoutInflater().inflate(R.layout.activity_widget_config, null, false);
        // Id of the view that is checked next; reported if it is missing
        int missingId = R.id.addWidgetButton;
        // Each lookup sets missingId first, so a failed chain names the first absent view; all
        // seven views must exist before the binding is built.
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, R.id.addWidgetButton);
        if (button != null) {
            missingId = R.id.emptyText;
            TextView emptyText = (TextView) ViewBindings.findChildViewById(view, R.id.emptyText);
            if (emptyText != null) {
                missingId = R.id.scopeGroup;
                RadioGroup scopeGroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.scopeGroup);
                if (scopeGroup != null) {
                    missingId = R.id.storefrontGroup;
                    RadioGroup storefrontGroup = (RadioGroup) ViewBindings.findChildViewById(view, R.id.storefrontGroup);
                    if (storefrontGroup != null) {
                        missingId = R.id.storefrontStatus;
                        TextView storefrontStatus = (TextView) ViewBindings.findChildViewById(view, R.id.storefrontStatus);
                        if (storefrontStatus != null) {
                            missingId = R.id.storefrontsSection;
                            LinearLayout section = (LinearLayout) ViewBindings.findChildViewById(view, R.id.storefrontsSection);
                            if (section != null) {
                                missingId = R.id.toolbar;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                if (toolbar != null) {
                                    // The inflated view itself is the root, so the layout's top
                                    // element must be a LinearLayout for this cast.
                                    LinearLayout root = (LinearLayout) view;
                                    this.binding = new ScreenBinding(root, button, emptyText, scopeGroup, storefrontGroup, storefrontStatus, section, toolbar);
                                    setContentView(root);
                                    AppUtils.applyInsetsPadding(this.binding.toolbar, true, false, false);
                                    AppUtils.applyInsetsPadding(this.binding.root, false, true, true);
                                    this.binding.toolbar.setNavigationOnClickListener(new WidgetConfigClickListener(this, 0));
                                    if (this.selectedEntry != null) {
                                        // Reconfiguring an existing widget
                                        this.binding.toolbar.setTitle(R.string.widget_config_reconfigure);
                                        this.binding.button.setText(R.string.widget_config_apply);
                                    }
                                    List<Instance> instances = this.prefs.listInstances();
                                    this.entries = instances;
                                    // The listener is removed before the group is cleared and
                                    // rebuilt, so adding the buttons does not reach
                                    // WidgetConfigCheckedListener; it is attached again only after
                                    // every button exists.
                                    RadioGroup radioGroup = (RadioGroup) this.binding.primaryView;
                                    radioGroup.setOnCheckedChangeListener(null);
                                    radioGroup.removeAllViews();
                                    // With no instances the label view is shown, the button is
                                    // disabled, and nothing is checked or loaded.
                                    if (instances.isEmpty()) {
                                        this.binding.label.setVisibility(View.VISIBLE);
                                        this.binding.button.setEnabled(false);
                                    } else {
                                        if (instances.size() > 1) {
                                            MaterialRadioButton placeholderButton = new MaterialRadioButton(this, null);
                                            placeholderButton.setId(OPTION_PLACEHOLDER);
                                            placeholderButton.setText(getString(R.string.widget_scope_all));
                                            radioGroup.addView(placeholderButton);
                                        }
                                        Iterator it = instances.iterator();
                                        int position = 0;
                                        while (it.hasNext()) {
                                            Object next = it.next();
                                            int nextPosition = position + 1;
                                            // Guards the running index against int overflow before
                                            // it is turned into an id.
                                            if (position < 0) {
                                                throw new ArithmeticException("Index overflow has happened.");
                                            }
                                            Instance entry = (Instance) next;
                                            MaterialRadioButton instanceButton = new MaterialRadioButton(this, null);
                                            // Example: the second instance has position 1 and gets
                                            // id 2001.
                                            position += OPTION_FIRST;
                                            instanceButton.setId(position);
                                            instanceButton.setText(entry.getDisplayLabel());
                                            radioGroup.addView(instanceButton);
                                            position = nextPosition;
                                        }
                                        radioGroup.setOnCheckedChangeListener(new WidgetConfigCheckedListener(this));
                                        // Default choice: the placeholder when there are several
                                        // instances, otherwise the single instance at 2000.
                                        int option = instances.size() > 1 ? OPTION_PLACEHOLDER : OPTION_FIRST;
                                        WidgetConfig widgetConfig = this.selectedEntry;
                                        if (widgetConfig != null) {
                                            String instanceId = widgetConfig.instanceId;
                                            if (instanceId != null) {
                                                // Preselect the instance the widget already shows
                                                Iterator candidates = instances.iterator();
                                                // Linear search for the stored instance id; index
                                                // ends at -1 when no instance has it, and the
                                                // default option is then kept.
                                                int index = 0;
                                                while (true) {
                                                    if (!candidates.hasNext()) {
                                                        index = -1;
                                                        break;
                                                    } else if (Intrinsics.areEqual(((Instance) candidates.next()).id, instanceId)) {
                                                        break;
                                                    } else {
                                                        index++;
                                                    }
                                                }
                                                if (index >= 0) {
                                                    // With instances A, B and C and a stored id equal to
                                                    // B's, index is 1 and option becomes 2001.
                                                    option = index + OPTION_FIRST;
                                                }
                                            }
                                        }
                                        radioGroup.check(option);
                                        selectOption(option);
                                    }
                                    this.binding.button.setOnClickListener(new WidgetConfigClickListener(this, 1));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; missingId names that view.
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Returns an instance that carries a notify token, storing a new one when needed. It checks
     * the stored record's token first, then the argument's own token. Only when both are missing
     * or blank does it call AppUtils.registerDevice. After registering, it re-reads the store and
     * copies the stored record when one exists, otherwise the argument, attaches
     * registration.token and upserts the copy.
     */
    public final Instance resolveAndSave(Instance instance) {
        // The caller's copy may predate a token stored since (the save passes the list read in
        // onCreate), so the stored record is asked first; otherwise the device registers again.
        Instance current = this.prefs.findInstance(instance.id);
        if (current != null && current.notifyToken != null && !StringsKt.isBlank(current.notifyToken)) {
            return current;
        }
        String token = instance.notifyToken;
        // Reached when the stored record is missing or has no token; a token on the argument is
        // then returned without being saved.
        if (token != null && !StringsKt.isBlank(token)) {
            return instance;
        }
        DeviceRegistration registration = AppUtils.registerDevice(instance);
        Instance stored = this.prefs.findInstance(instance.id);
        Instance updated = Instance.copy(stored == null ? instance : stored, null, null, false, false, false, null, null, 0L, false, registration.token, null, 0L, 7167);
        this.prefs.upsertInstance(updated);
        return updated;
    }

    /**
     * Storefronts of the instance (TaskRunnable kind 9, off the main thread); registers the
     * device first when the instance has no token yet.
     */
    public final List<Storefront> loadStorefronts(Instance instance) throws Exception {
        return AppUtils.fetchStorefronts(resolveAndSave(instance));
    }

    /**
     * Maps a radio id back to an instance: OPTION_PLACEHOLDER and ids outside the list give null,
     * other ids index entries at option minus OPTION_FIRST, so 2001 gives the second entry.
     */
    public final Instance instanceForOption(int option) {
        return option == OPTION_PLACEHOLDER ? null : (Instance) CollectionsKt.getOrNull(this.entries, option - OPTION_FIRST);
    }

    /**
     * Resets the storefront state and, when the option names an instance, records it and starts
     * loading its storefronts on a new thread. Choosing the placeholder clears the section and the
     * status and loads nothing. Choosing the instance that is already recorded returns at once.
     */
    public final void selectOption(int option) {
        // radioGroup.check in onCreate has already selected the initial instance through the
        // listener; the direct call after it must not start a second load (and registration).
        Instance chosen = instanceForOption(option);
        if (chosen != null && Intrinsics.areEqual(chosen.id, this.selectedInstanceId)) {
            return;
        }
        // Cleared before the null check, so the placeholder leaves no instance recorded and a
        // later choice of the earlier instance starts a fresh load.
        this.selectedInstanceId = null;
        this.cachedItems = CollectionsKt.emptyList();
        this.storefrontsLoaded = false;
        this.binding.auxiliaryView.setVisibility(View.GONE);
        ((RadioGroup) this.binding.secondaryView).removeAllViews();
        this.binding.statusText.setVisibility(View.GONE);
        Instance instance = instanceForOption(option);
        if (instance == null) {
            return;
        }
        // Set before the thread starts, so a second call for the same instance returns early
        // instead of loading again.
        this.selectedInstanceId = instance.id;
        showStatus(R.string.widget_config_loading);
        new Thread(new TaskRunnable(this, 9, instance)).start();
    }

    /**
     * Hides the auxiliary view while the message from resources is shown; selectOption uses it for
     * the loading text.
     */
    public final void showStatus(int resId) {
        this.binding.auxiliaryView.setVisibility(View.GONE);
        this.binding.statusText.setText(resId);
        this.binding.statusText.setVisibility(View.VISIBLE);
    }
}
