/*
 * Lets the user add a server instance, or edit the one named by the "instance_id" intent extra, by
 * entering a label and an address. onCreate loads that instance from InstanceStore and binds the
 * layout. When editing, it also fills the form and changes the title and button text.
 * validateAndConnect is reached through the listeners installed in onCreate. It turns the address
 * into an https URL and rejects blank, hostless or duplicate addresses through showError.
 * Otherwise it calls setLoading(true) and hands the URL to a TaskRunnable on the single background
 * executor, which onDestroy shuts down.
 */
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

public final class SetupActivity extends AppCompatActivity {
    /**
     * Set in onCreate only after every required view is found; setLoading, showError and
     * validateAndConnect all read it, so none of them may run before onCreate has succeeded.
     */
    public ScreenBinding binding;
    /**
     * Shared store, taken from InstanceStore.Companion in onCreate; validateAndConnect scans its
     * instances under its lock to find duplicate URLs.
     */
    public InstanceStore prefs;
    /**
     * The instance being edited, or null when the extra is absent or matches nothing; null makes
     * the screen add a new instance.
     */
    public Instance instance;
    /**
     * One worker thread, so checks submitted by validateAndConnect run one at a time in submission
     * order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        InstanceStore store = InstanceStore.Companion.getInstance(this);
        this.prefs = store;
        // findInstance receives the raw extra, which is null when the screen was opened without
        // one.
        this.instance = store.findInstance(getIntent().getStringExtra("instance_id"));
        View view = getLayoutInflater().inflate(R.layout.activity_setup, null, false);
        // Id of the view that is checked next; reported if it is missing
        int missingId = R.id.connectButton;
        // Because the lookups are nested, the binding is built only when all nine succeed; any
        // null falls through to the throw after the chain.
        MaterialButton button = (MaterialButton) ViewBindings.findChildViewById(view, R.id.connectButton);
        if (button != null) {
            missingId = R.id.formTitle;
            TextView formTitle = (TextView) ViewBindings.findChildViewById(view, R.id.formTitle);
            if (formTitle != null) {
                missingId = R.id.nameInput;
                TextInputEditText nameInput = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.nameInput);
                if (nameInput != null) {
                    missingId = R.id.nameInputLayout;
                    // This layout is only checked for presence and is not passed to the binding.
                    if ((TextInputLayout) ViewBindings.findChildViewById(view, R.id.nameInputLayout) != null) {
                        missingId = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, R.id.progressBar);
                        if (progressBar != null) {
                            // The inflated view itself is the root, so the layout's top element
                            // must be a LinearLayout or this cast throws.
                            LinearLayout root = (LinearLayout) view;
                            missingId = R.id.statusText;
                            TextView statusText = (TextView) ViewBindings.findChildViewById(view, R.id.statusText);
                            if (statusText != null) {
                                missingId = R.id.toolbar;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(view, R.id.toolbar);
                                if (toolbar != null) {
                                    missingId = R.id.urlInput;
                                    TextInputEditText urlInput = (TextInputEditText) ViewBindings.findChildViewById(view, R.id.urlInput);
                                    if (urlInput != null) {
                                        missingId = R.id.urlInputLayout;
                                        if ((TextInputLayout) ViewBindings.findChildViewById(view, R.id.urlInputLayout) != null) {
                                            this.binding = new ScreenBinding(button, formTitle, nameInput, progressBar, root, statusText, toolbar, urlInput);
                                            setContentView(root);
                                            AppUtils.applyInsetsPadding(this.binding.toolbar, true, false, false);
                                            AppUtils.applyInsetsPadding(this.binding.root, false, true, true);
                                            this.binding.toolbar.setNavigationOnClickListener(new SetupClickListener(this, 0));
                                            Instance instance = this.instance;
                                            if (instance != null) {
                                                // Editing an existing instance
                                                this.binding.toolbar.setTitle(R.string.setup_title_edit);
                                                this.binding.label.setText(R.string.setup_title_edit);
                                                this.binding.button.setText(R.string.dialog_save);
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
        // Reached only when a lookup returned null; missingId then holds the id of that view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // shutdownNow interrupts a running TaskRunnable and discards queued ones before the views
        // go away.
        this.executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Switches the form between editing and checking. While loading, the button and both text
     * fields are disabled, the auxiliary view is shown and the status line shows the checking text
     * in the secondary colour. setLoading(false) re-enables the form but leaves the status text as
     * it was, so a message set by showError stays visible.
     */
    public final void setLoading(boolean loading) {
        boolean enabled = !loading;
        this.binding.button.setEnabled(enabled);
        this.binding.secondaryView.setEnabled(enabled);
        this.binding.primaryView.setEnabled(enabled);
        this.binding.auxiliaryView.setVisibility(loading ? View.VISIBLE : View.GONE);
        if (loading) {
            this.binding.statusText.setVisibility(View.VISIBLE);
            this.binding.statusText.setText(R.string.setup_checking);
            this.binding.statusText.setTextColor(getColor(R.color.text_secondary));
        }
    }

    /**
     * Shows the message in the error colour without touching the loading state, so it leaves the
     * form disabled if it was loading.
     */
    public final void showError(String message) {
        this.binding.statusText.setVisibility(View.VISIBLE);
        this.binding.statusText.setText(message);
        this.binding.statusText.setTextColor(getColor(R.color.brand_error));
    }

    /**
     * Turns the address field into an https URL and starts the check. Blank input gets
     * setup_empty. An address without a dotted host gets setup_invalid_address. A URL already used
     * by another instance gets setup_duplicate. Only when all checks pass does it call
     * setLoading(true) and submit the work.
     */
    public final void validateAndConnect() {
        Editable text = ((TextInputEditText) this.binding.secondaryView).getText();
        String input = text != null ? text.toString() : null;
        if (input == null) {
            input = "";
        }
        if (StringsKt.isBlank(input)) {
            showError(getString(R.string.setup_empty));
            return;
        }
        String normalized = StringsKt.trim(input).toString().toLowerCase(Locale.ROOT);
        String url;
        if (normalized.length() != 0) {
            // Drop the scheme, trailing slashes and an "/admin" suffix, then use https
            String address = StringsKt.trimEnd(StringsKt.removePrefix(StringsKt.removePrefix(normalized, "http://"), "https://"), '/');
            if (address.endsWith("/admin")) {
                // 6 is the length of "/admin"; only one such suffix is removed.
                address = address.substring(0, address.length() - 6);
            }
            if (address.length() != 0) {
                url = "https://".concat(address);
                Object host;
                try {
                    // If parsing throws, the Throwable is passed to AppUtils.wrapException, and a
                    // FailureMarker result is then treated as having no host.
                    host = Uri.parse(url).getHost();
                } catch (Throwable e) {
                    host = AppUtils.wrapException(e);
                }
                String hostName = (String) (host instanceof FailureMarker ? null : host);
                // The host must contain at least one dot
                if (hostName == null || StringsKt.isBlank(hostName) || StringsKt.indexOf(hostName, '.', 0, false) < 0) {
                    // So a host of "localhost" is rejected while "example.org" passes.
                    url = null;
                }
            } else {
                url = null;
            }
        } else {
            url = null;
        }
        if (url == null) {
            showError(getString(R.string.setup_invalid_address));
            return;
        }
        InstanceStore instanceStore = this.prefs;
        Instance instance = this.instance;
        // When editing, the instance's own id is excluded so that saving it with the same address
        // is not reported as a duplicate of itself; for a new instance currentId is null.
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
            showError(getString(R.string.setup_duplicate, existing.getDisplayLabel()));
            return;
        }
        // Loading is shown before submitting, so the button is disabled while the task waits or
        // runs; the TaskRunnable gets the URL, kind 7 and this activity.
        setLoading(true);
        this.executor.execute(new TaskRunnable(url, 7, this));
    }
}
