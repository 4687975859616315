package de.lanriren.adminapp;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.SetupClickListener;
import app.admin.internal.SetupEditorActionListener;

import app.util.AppUtils;

import databinding.ScreenBinding;

import app.lang.FailureMarker;

import kotlin.jvm.internal.Intrinsics;

import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import app.work2.TaskRunnable;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import kotlin.text.StringsKt;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Screen for adding an instance address or, when the "instance_id" extra names a stored instance,
 * editing that instance. If no instance is found, `instance` stays null and the screen works in
 * add mode.
 */
public final class SetupActivity extends AppCompatActivity {
    public static final int DEFAULT_ZERO = 0;
    public ScreenBinding binding;
    public InstanceStore prefs;
    public Instance instance;
    /**
     * One worker thread runs connection attempts in order, off the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        InstanceStore iS = InstanceStore.Companion.getInstance(this);
        this.prefs = iS;
        this.instance = iS.findInstance(getIntent().getStringExtra("instance_id"));
        View view = getLayoutInflater().inflate(2131492895, null, false);
        // Id of the view that is checked next; reported if it is missing
        int missingId = 2131296404;
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, 2131296404);
        if (button != null) {
            missingId = 2131296503;
            TextView textView1 = (TextView) ViewBindings.findChildViewById(view, 2131296503);
            if (textView1 != null) {
                missingId = 2131296605;
                TextInputEditText editText1 = (TextInputEditText) ViewBindings.findChildViewById(view, 2131296605);
                if (editText1 != null) {
                    missingId = 2131296606;
                    // This layout is only checked for presence; the binding keeps the edit text
                    // inside it, not the layout itself.
                    if ((TextInputLayout) ViewBindings.findChildViewById(view, 2131296606) != null) {
                        missingId = 2131296667;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, 2131296667);
                        if (progressBar != null) {
                            LinearLayout root = (LinearLayout) view;
                            missingId = 2131296753;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, 2131296753);
                            if (textView2 != null) {
                                missingId = 2131296804;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, 2131296804);
                                if (toolbar != null) {
                                    missingId = 2131296824;
                                    TextInputEditText editText2 = (TextInputEditText) ViewBindings.findChildViewById(view, 2131296824);
                                    if (editText2 != null) {
                                        missingId = 2131296825;
                                        // Same presence-only check as for the first text field
                                        // layout.
                                        if ((TextInputLayout) ViewBindings.findChildViewById(view, 2131296825) != null) {
                                            this.binding = new ScreenBinding(button, textView1, editText1, progressBar, root, textView2, toolbar, editText2);
                                            setContentView(root);
                                            AppUtils.applyInsetsPadding(this.binding.toolbar, true, false, false);
                                            AppUtils.applyInsetsPadding(this.binding.root, false, true, true);
                                            this.binding.toolbar.setNavigationOnClickListener(new SetupClickListener(this, 0));
                                            Instance instance = this.instance;
                                            if (instance != null) {
                                                // Editing an existing instance
                                                this.binding.toolbar.setTitle(2131820850);
                                                this.binding.label.setText(2131820850);
                                                this.binding.button.setText(2131820611);
                                                ((TextInputEditText) this.binding.primaryView).setText(instance.label);
                                                ((TextInputEditText) this.binding.secondaryView).setText(StringsKt.removePrefix(instance.url, "https://"));
                                            }
                                            this.binding.button.setOnClickListener(new SetupClickListener(this, 1));
                                            ((TextInputEditText) this.binding.secondaryView).setOnEditorActionListener(new SetupEditorActionListener(this));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup above returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Drops queued attempts and interrupts a running one; a task that ignores interruption can
        // still finish after this.
        this.executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Locks both fields and the button while an attempt runs. Turning loading off leaves
     * statusText untouched, so a message shown for the result stays visible.
     */
    public final void setLoading(boolean loading) {
        boolean enabled = !loading;
        this.binding.button.setEnabled(enabled);
        ((TextInputEditText) this.binding.secondaryView).setEnabled(enabled);
        ((TextInputEditText) this.binding.primaryView).setEnabled(enabled);
        ((ProgressBar) this.binding.auxiliaryView).setVisibility(loading ? 0 : 8);
        if (loading) {
            this.binding.statusText.setVisibility(0);
            this.binding.statusText.setText(2131820839);
            this.binding.statusText.setTextColor(getColor(2131100441));
        }
    }

    public final void showError(String message) {
        this.binding.statusText.setVisibility(0);
        this.binding.statusText.setText(message);
        this.binding.statusText.setTextColor(getColor(2131099707));
    }

    /**
     * Every rejection shows a message and returns before setLoading(true), so the inputs stay
     * editable after a bad address.
     */
    public final void validateAndConnect() {
        Editable text = ((TextInputEditText) this.binding.secondaryView).getText();
        // A missing Editable is handled like an empty field.
        String string = text != null ? text.toString() : null;
        if (string == null) {
            string = "";
        }
        if (StringsKt.isBlank(string)) {
            showError(getString(2131820842));
            return;
        }
        // Locale.ROOT keeps the lower-cased result independent of the device language.
        String normalized = StringsKt.trim(string).toString().toLowerCase(Locale.ROOT);
        String url;
        if (normalized.length() != 0) {
            // Drop the scheme, trailing slashes and an "/admin" suffix, then use https
            String address = StringsKt.trimEnd(StringsKt.removePrefix(StringsKt.removePrefix(normalized, "http://"), "https://"), '/');
            if (address.endsWith("/admin")) {
                address = address.substring(0, address.length() - 6);
            }
            if (address.length() != 0) {
                url = "https://".concat(address);
                Object host;
                try {
                    host = Uri.parse(url).getHost();
                } catch (Throwable e) {
                    host = AppUtils.wrapException(e);
                }
                // A parse failure counts as a missing host, so it ends in the invalid-address
                // message.
                String hostName = (String) (host instanceof FailureMarker ? null : host);
                // The host must contain at least one dot
                if (hostName == null || StringsKt.isBlank(hostName) || StringsKt.indexOf(hostName, '.', 0, false) < 0) {
                    // For example "localhost" fails this check.
                    url = null;
                }
            } else {
                url = null;
            }
        } else {
            url = null;
        }
        if (url == null) {
            showError(getString(2131820844));
            return;
        }
        InstanceStore instanceStore = this.prefs;
        Instance instance = this.instance;
        // Skipping the record with currentId lets an edited instance keep its own url. In add mode
        // every matching url blocks saving.
        String currentId = instance != null ? instance.id : null;
        Instance existing = null;
        synchronized (instanceStore.lock) {
            Iterator iterator = instanceStore.loadInstances().iterator();
            while (iterator.hasNext()) {
                Instance candidate = (Instance) iterator.next();
                if (StringsKt.equals(candidate.url, url, true) && !Intrinsics.areEqual(candidate.id, currentId)) {
                    existing = candidate;
                    break;
                }
            }
        }
        if (existing != null) {
            showError(getString(2131820841, existing.getDisplayLabel()));
            return;
        }
        // Disabling the button and fields before queueing keeps a second tap or editor action from
        // queueing another attempt.
        setLoading(true);
        this.executor.execute(new TaskRunnable(url, 7, this));
    }
}
