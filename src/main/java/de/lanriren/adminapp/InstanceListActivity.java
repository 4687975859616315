/*
 * Lists saved installations from InstanceStore and routes the user. On a fresh start with no
 * installations it launches SetupActivity for a result. With exactly one installation, and the
 * "always_show_picker" preference off, it opens that one directly in MainActivity; otherwise it
 * shows the list. Swiping a row calls removeInstance, which updates the adapter in place and
 * offers undo through a snackbar, and onResume reloads the list so changes made on other screens
 * appear.
 */
package de.lanriren.adminapp;

import app.binding.InstanceListBinding;

import app.admin.internal.QuietTimeCallback;
import app.admin.internal.InstanceStore;
import app.admin.internal.InstanceAdapter;
import app.admin.internal.UpdateManager;
import app.admin.internal.SetupNavigationListener;
import app.admin.internal.ActivityResultHandler;
import app.admin.internal.InstanceMenuPresenter;
import app.admin.internal.InstanceAddClickListener;
import app.admin.internal.SwipeActionCallback;
import app.admin.internal.RemovalSnackbarCallback;
import app.admin.internal.Instance;

import app.util.AppUtils;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;

import androidx.viewbinding.ViewBindings;

/** Launcher/picker — manage installations, pick one to manage, or launch setup to add one. */
public final class InstanceListActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * binding, prefs and adapter are assigned only in onCreate; refreshList, updateEmptyState and
     * removeInstance dereference them, so none of those may run before onCreate.
     */
    public InstanceListBinding binding;
    public InstanceStore prefs;
    public InstanceAdapter adapter;

    /**
     * Registered in a field initializer, so the launcher exists before the activity reaches
     * STARTED, as the Activity Result API requires; setup results are delivered to
     * ActivityResultHandler.
     */
    public final ActivityResultLauncher<Intent> setupResultLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultHandler(this));

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = InstanceStore.Companion.getInstance(this);

        // Bind the layout's views; a missing one is reported by its resource name
        View rootView = getLayoutInflater().inflate(R.layout.activity_instance_list, null, false);
        InstanceListBinding inflated = null;
        // missingId is moved to each view's id just before that view is looked up, so when a
        // lookup returns null it still names the absent view. Example: add_fab and count_text
        // found, empty_add_button missing, so missingId stays empty_add_button and the exception
        // names it.
        int missingId = R.id.add_fab;
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) ViewBindings.findChildViewById(rootView, R.id.add_fab);
        if (fab != null) {
            missingId = R.id.count_text;
            TextView countText = (TextView) ViewBindings.findChildViewById(rootView, R.id.count_text);
            if (countText != null) {
                missingId = R.id.empty_add_button;
                MaterialButton addButton = (MaterialButton) ViewBindings.findChildViewById(rootView, R.id.empty_add_button);
                if (addButton != null) {
                    missingId = R.id.empty_state;
                    LinearLayout emptyState = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.empty_state);
                    if (emptyState != null) {
                        missingId = R.id.instance_list;
                        RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.instance_list);
                        if (recyclerView != null) {
                            // The inflated root is cast to CoordinatorLayout only after the
                            // preceding children were found, so a layout with a different root
                            // type fails here with a ClassCastException.
                            CoordinatorLayout root = (CoordinatorLayout) rootView;
                            missingId = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, R.id.toolbar);
                            if (toolbar != null) {
                                inflated = new InstanceListBinding(fab, countText, addButton, emptyState, recyclerView,
                                        root, toolbar);
                            }
                        }
                    }
                }
            }
        }
        if (inflated == null) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = inflated;
        setContentView(binding.root);

        AppUtils.applyInsetsPadding(binding.toolbar, true, false, false);
        AppUtils.applyInsetsPadding(binding.root, false, true, true);

        binding.toolbar.inflateMenu(R.menu.instance_list_menu);
        // A second ActivityResultHandler instance, separate from the one receiving setup results,
        // handles toolbar menu clicks.
        ActivityResultHandler menuListener = new ActivityResultHandler(this);
        binding.toolbar.setOnMenuItemClickListener(menuListener);

        // Rows are filled later by refreshList in onResume, which always runs after onCreate.
        adapter = new InstanceAdapter(
                new QuietTimeCallback(this, 2),
                new InstanceMenuPresenter(this)
        );
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        int color = ContextCompat.getColor(this, R.color.brand_primary);
        Drawable icon = ContextCompat.getDrawable(this, R.drawable.ic_delete);
        Paint bgPaint = new Paint();
        bgPaint.setColor(color);
        // density converts the dp sizes below to pixels; on a 2.0 density screen 12, 6 and 14 dp
        // become 24, 12 and 28 px.
        float density = getResources().getDisplayMetrics().density;

        SwipeActionCallback swipeCallback = new SwipeActionCallback(
                this, 12.0f * density, 6.0f * density, 14.0f * density, bgPaint, icon);

        // Attach swipe handling to the list, detaching from any previous list first
        new ItemTouchHelper(swipeCallback).attachToRecyclerView(binding.recyclerView);

        // Both the FAB and the empty-state button use SetupNavigationListener, told apart only by
        // the second argument.
        binding.fab.setOnClickListener(new SetupNavigationListener(this, 0));
        binding.addButton.setOnClickListener(new SetupNavigationListener(this, 1));

        // Automatic routing happens only on a fresh start; after recreation, or when the caller
        // passed show_list=true, the list is simply shown.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("show_list", false)) {
            List<Instance> instances = prefs.listInstances();
            if (instances.isEmpty()) {
                Intent launchIntent = new Intent(this, SetupActivity.class);
                setupResultLauncher.launch(launchIntent);
            } else if (instances.size() == 1 && !prefs.prefs.getBoolean("always_show_picker", false)) {
                if (instances.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                // The single installation is opened with skipped=true, which MainActivity receives
                // as the "skipped_list" extra.
                openInstance(instances.get(0), true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume makes additions and removals done elsewhere visible before the
        // update check runs.
        refreshList();
        UpdateManager.checkForUpdate(this);
    }

    public final void openInstance(Instance instance, boolean skipped) {
        // The store marks this instance active before MainActivity starts with its id in
        // "instance_id".
        prefs.setActiveInstance(instance.id);
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra("instance_id", instance.id)
                .putExtra("skipped_list", skipped);
        startActivity(intent);
    }

    public final void refreshList() {
        // updateEmptyState reads the store again rather than the adapter, so both reflect the same
        // fresh listing.
        adapter.setItems(prefs.listInstances());
        updateEmptyState();
    }

    public final void updateEmptyState() {
        List<Instance> instances = prefs.listInstances();
        // When empty, only the empty-state block is shown. The list and FAB are GONE, and the
        // summary text is cleared with null.
        boolean isEmpty = instances.isEmpty();
        binding.emptyContainer.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        binding.recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        binding.fab.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

        // Example: with 3 instances getQuantityString picks the plural form for 3 and formats 3
        // into it.
        String summary = isEmpty ? null :
                getResources().getQuantityString(R.plurals.instances_count, instances.size(), instances.size());
        binding.summaryText.setText(summary);
    }

    public final void removeInstance(Instance instance) {
        // The row holds the instance as last listed; undo and the final unregister use the stored one.
        Instance stored = prefs.findInstance(instance.id);
        if (stored != null) {
            instance = stored;
        }
        // Linear search for the row holding this id in the adapter's current items; index ends as
        // -1 when no row matches. Example: items [a, b, c] and removing b gives index 1.
        ArrayList currentItems = adapter.items;

        String id = instance.id;
        Iterator it = currentItems.iterator();
        int index = 0;
        while (true) {
            if (!it.hasNext()) {
                index = -1;
                break;
            }
            if (Objects.equals(((Instance) it.next()).id, id)) {
                break;
            }
            index++;
        }

        // A negative result ends the method with no list change and no snackbar; a non-negative
        // one is kept and handed to the undo listener.
        int choice = prefs.removeInstance(instance.id);
        if (choice < 0) {
            return;
        }

        // A found, in-range row is removed alone so the adapter can animate it; a missing row
        // falls back to reloading the whole list from the store.
        if (index >= 0) {
            ArrayList items = adapter.items;
            if (index < items.size()) {
                items.remove(index);
                adapter.notifyItemRemoved(index);
            }
        } else {
            adapter.setItems(prefs.listInstances());
        }
        updateEmptyState();

        View root = binding.root;
        String snackbarText = getString(R.string.instance_removed_snackbar, instance.getDisplayLabel());

        // The snackbar is anchored to the FAB only while it is visible; after the last removal
        // updateEmptyState has set the FAB to GONE, so the default position is used.
        View anchorView = null;
        if (binding.fab.getVisibility() == View.VISIBLE) {
            anchorView = binding.fab;
        }

        // The undo action puts the instance back at its old position; the callback finishes the
        // removal when the snackbar goes away without undo.
        InstanceAddClickListener undoListener = new InstanceAddClickListener(this, choice, instance);
        RemovalSnackbarCallback listener = new RemovalSnackbarCallback(instance);
        Snackbar.make(root, snackbarText, Snackbar.LENGTH_LONG).setAnchorView(anchorView)
                .setAction(R.string.instance_add, undoListener).addCallback(listener).show();
    }
}
