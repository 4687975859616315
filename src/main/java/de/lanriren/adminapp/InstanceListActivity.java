package de.lanriren.adminapp;

import app.binding.InstanceListBinding;

import F.b_2;

import app.admin.internal.QuietTimeCallback;
import app.admin.internal.InstanceStore;
import app.admin.internal.InstanceAdapter;
import app.admin.internal.UpdateChecker;
import app.admin.internal.SetupNavigationListener;
import app.admin.internal.ActivityResultHandler;
import app.admin.internal.InstanceMenuPresenter;
import app.admin.internal.InstanceAddClickListener;
import app.admin.internal.SwipeActionCallback;
import app.admin.internal.ClickHandler;
import app.admin.internal.InstanceWrapper;
import app.admin.internal.Instance;

import app.util.AppUtils;

import Q.M_2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.C_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.snackbar.SnackbarContentLayout;

import d.g_2;

import h.i;

import j0.e0_2;
import j0.q_2;
import j0.r_2;
import j0.t_2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.WeakHashMap;

import z0.a_2;

/** Launcher/picker — manage installations, pick one to manage, or launch setup to add one. */
public final class InstanceListActivity extends i {
    public static final int DEFAULT_FLAGS = 0;

    public InstanceListBinding binding;
    public InstanceStore prefs;
    public InstanceAdapter adapter;

    public final g_2 setupResultLauncher =
            l(new C_2(3), new ActivityResultHandler(this));

    /**
     * Builds the list and swipe handling. On a fresh start without the "show_list" extra, it goes
     * to setup when no instance exists, or straight into the only instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        prefs = InstanceStore.Companion.getInstance(this);

        // Bind the layout's views; a missing one is reported by its resource name
        View rootView = getLayoutInflater().inflate(R.layout.activity_instance_list, null, false);
        InstanceListBinding inflated = null;
        // missingId is advanced just before each lookup, so it always names the first view that
        // was not found.
        int missingId = R.id.add_fab;
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton) a_2.c(rootView, R.id.add_fab);
        if (fab != null) {
            missingId = R.id.count_text;
            TextView countText = (TextView) a_2.c(rootView, R.id.count_text);
            if (countText != null) {
                missingId = R.id.empty_add_button;
                MaterialButton addButton = (MaterialButton) a_2.c(rootView, R.id.empty_add_button);
                if (addButton != null) {
                    missingId = R.id.empty_state;
                    LinearLayout emptyState = (LinearLayout) a_2.c(rootView, R.id.empty_state);
                    if (emptyState != null) {
                        missingId = R.id.instance_list;
                        RecyclerView recyclerView = (RecyclerView) a_2.c(rootView, R.id.instance_list);
                        if (recyclerView != null) {
                            // The layout root must be a CoordinatorLayout, otherwise this cast
                            // throws.
                            CoordinatorLayout root = (CoordinatorLayout) rootView;
                            missingId = R.id.toolbar;
                            MaterialToolbar toolbar = (MaterialToolbar) a_2.c(rootView, R.id.toolbar);
                            if (toolbar != null) {
                                inflated = new InstanceListBinding(fab, countText, addButton, emptyState, recyclerView,
                                        root, toolbar);
                            }
                        }
                    }
                }
            }
        }
        // inflated stays null only when one of the lookups above returned null.
        if (inflated == null) {
            String resourceName = rootView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = inflated;
        setContentView((CoordinatorLayout) binding.root);

        AppUtils.applyPaddingInsets((MaterialToolbar) binding.toolbar, true, false, false, 6);
        AppUtils.applyPaddingInsets((CoordinatorLayout) binding.root, false, true, true, 1);

        ((MaterialToolbar) binding.toolbar).inflateMenu(R.menu.instance_list_menu);
        ActivityResultHandler menuListener = new ActivityResultHandler(this);
        ((MaterialToolbar) binding.toolbar).setOnMenuItemClickListener(menuListener);

        adapter = new InstanceAdapter(
                new QuietTimeCallback(this, 2),
                new InstanceMenuPresenter(this)
        );
        ((RecyclerView) binding.recyclerView).setLayoutManager(new LinearLayoutManager(1));
        ((RecyclerView) binding.recyclerView).setAdapter(adapter);

        int color = b_2.a(this, R.color.brand_primary);
        Drawable icon = F.a_2.b(this, R.drawable.ic_delete);
        Paint bgPaint = new Paint();
        bgPaint.setColor(color);
        // The swipe sizes are dp values turned into pixels. At density 2.0 they become 24, 12 and
        // 28 px.
        float density = getResources().getDisplayMetrics().density;

        SwipeActionCallback swipeCallback = new SwipeActionCallback(
                this, 12.0f * density, 6.0f * density, 14.0f * density, bgPaint, icon);

        // Attach swipe handling to the list, detaching from any previous list first
        j0.u_2 itemTouchHelper = new j0.u_2(swipeCallback);
        RecyclerView previous = itemTouchHelper.r;
        RecyclerView target = (RecyclerView) binding.recyclerView;
        // When the helper already points at this list nothing is done, so attaching twice to the
        // same list has no effect.
        if (previous != target) {
            q_2 touchListener = itemTouchHelper.z;
            // Every hook installed on the old list is removed before the helper is moved to the
            // new one.
            if (previous != null) {
                previous.removeItemDecoration(itemTouchHelper);
                RecyclerView old = itemTouchHelper.r;
                old.q.remove(touchListener);
                // Cleared only while it still holds this helper's touch listener, so a value set
                // by something else is kept.
                if (old.r == touchListener) {
                    old.r = null;
                }
                ArrayList attachListeners = itemTouchHelper.r.C;
                if (attachListeners != null) {
                    attachListeners.remove(itemTouchHelper);
                }
                ArrayList recoverAnimations = itemTouchHelper.p;
                for (int i = recoverAnimations.size() - 1; i >= 0; i--) {
                    e0_2 viewHolder = ((r_2) recoverAnimations.get(0)).e;
                    j0.s_2.a(viewHolder);
                }
                recoverAnimations.clear();
                itemTouchHelper.w = null;
                VelocityTracker velocityTracker = itemTouchHelper.t;
                if (velocityTracker != null) {
                    // A recycled VelocityTracker must not be used again, so the field is nulled
                    // right after.
                    velocityTracker.recycle();
                    itemTouchHelper.t = null;
                }
                t_2 gestureListener = itemTouchHelper.y;
                if (gestureListener != null) {
                    gestureListener.a = false;
                    itemTouchHelper.y = null;
                }
                if (itemTouchHelper.x != null) {
                    itemTouchHelper.x = null;
                }
            }
            itemTouchHelper.r = target;
            Resources resources = target.getResources();
            itemTouchHelper.f = resources.getDimension(2131165343);
            itemTouchHelper.g = resources.getDimension(2131165342);
            // Touch slop is read from the new list's context, so it matches that display's
            // scaling.
            itemTouchHelper.q = ViewConfiguration.get(itemTouchHelper.r.getContext()).getScaledTouchSlop();
            itemTouchHelper.r.addItemDecoration(itemTouchHelper);
            itemTouchHelper.r.q.add(touchListener);
            RecyclerView attached = itemTouchHelper.r;
            // The listener list is created lazily and is null until the first registration.
            if (attached.C == null) {
                attached.C = new ArrayList<>();
            }
            attached.C.add(itemTouchHelper);
            itemTouchHelper.y = new t_2(itemTouchHelper);
            itemTouchHelper.x = new A0.h_2(itemTouchHelper.r.getContext(), itemTouchHelper.y);
        }

        ((ExtendedFloatingActionButton) binding.fab).setOnClickListener(new SetupNavigationListener(this, 0));
        ((MaterialButton) binding.addButton).setOnClickListener(new SetupNavigationListener(this, 1));

        // Auto-navigation only happens on a fresh launch. After recreation, or when the picker is
        // asked for explicitly, the list stays on screen.
        if (savedInstanceState == null && !getIntent().getBooleanExtra("show_list", false)) {
            List<Instance> instances = prefs.listInstances();
            // No instances opens setup. Exactly one opens it directly unless "always_show_picker"
            // is set. Two or more stay on the list.
            if (instances.isEmpty()) {
                Intent launchIntent = new Intent(this, SetupActivity.class);
                setupResultLauncher.O(launchIntent);
            } else if (instances.size() == 1 && !prefs.prefs.getBoolean("always_show_picker", false)) {
                if (instances.isEmpty()) {
                    throw new NoSuchElementException("List is empty.");
                }
                openInstance(instances.get(0), true);
            }
        }
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up instances added or removed while another screen was
        // in front.
        super.onResume();
        refreshList();
        UpdateChecker.check(this);
    }

    /**
     * The instance is stored as active before MainActivity starts. skipped tells MainActivity
     * whether the list was bypassed.
     */
    public final void openInstance(Instance instance, boolean skipped) {
        prefs.setActiveInstance(instance.id);
        Intent intent = new Intent(this, MainActivity.class)
                .putExtra("instance_id", instance.id)
                .putExtra("skipped_list", skipped);
        startActivity(intent);
    }

    public final void refreshList() {
        adapter.setItems(prefs.listInstances());
        updateEmptyState();
    }

    public final void updateEmptyState() {
        List<Instance> instances = prefs.listInstances();
        // When empty, only the empty-state block is shown. The list and FAB are GONE (8), and the
        // summary text is cleared with null.
        boolean isEmpty = instances.isEmpty();
        ((LinearLayout) binding.emptyContainer).setVisibility(isEmpty ? 0 : 8);
        ((RecyclerView) binding.recyclerView).setVisibility(isEmpty ? 8 : 0);
        ((ExtendedFloatingActionButton) binding.fab).setVisibility(isEmpty ? 8 : 0);

        // The count picks the plural form and fills it in, e.g. 3 instances selects the form for 3
        // and shows "3".
        String summary = isEmpty ? null :
                getResources().getQuantityString(R.plurals.instances_count, instances.size(), instances.size());
        ((TextView) binding.summaryText).setText(summary);
    }

    /**
     * Removes an instance and offers undo through a snackbar. The row position is found before the
     * store changes.
     */
    public final void removeInstance(Instance instance) {
        ArrayList currentItems = adapter.items;

        String id = instance.id;
        Iterator it = currentItems.iterator();
        int index = 0;
        // Linear search by id. index ends as -1 when no row matches.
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

        int choice = prefs.removeInstance(instance.id);
        // A negative result means nothing was removed, so the list and snackbar are left
        // untouched. Otherwise the value goes to the undo action.
        if (choice < 0) {
            return;
        }

        // A known row is removed on its own and the adapter is notified. An unknown row forces a
        // full reload from the store.
        if (index >= 0) {
            ArrayList items = adapter.items;
            // The bounds check covers a list that shrank since the search.
            if (index < items.size()) {
                items.remove(index);
                adapter.a_3.c(index);
            }
        } else {
            adapter.setItems(prefs.listInstances());
        }
        updateEmptyState();

        View root = (CoordinatorLayout) binding.root;
        String snackbarText = getString(R.string.instance_removed_snackbar, instance.getDisplayLabel());

        ViewGroup foundParent = null;
        View currentView = root;
        int[] snackbarStyleIds = o1.l_2.E;

        // A CoordinatorLayout ends the walk at once. A FrameLayout is remembered, but the walk
        // goes on unless its id matches. Here root is itself a CoordinatorLayout, so the walk
        // stops on the first step.
        while (currentView != null) {
            if (currentView instanceof CoordinatorLayout) {
                foundParent = (ViewGroup) currentView;
                break;
            }
            if (currentView instanceof FrameLayout) {
                foundParent = (ViewGroup) currentView;
                if (currentView.getId() == 16908290) {
                    break;
                }
            }
            if (currentView != null) {
                ViewParent parent = currentView.getParent();
                if (parent instanceof View) {
                    currentView = (View) parent;
                } else {
                    currentView = null;
                }
            }
        }

        if (foundParent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        } else {
            Context context = foundParent.getContext();
            LayoutInflater inflater = LayoutInflater.from(context);
            // The styled attributes are read and recycled at once. The include layout is chosen
            // only when both ids resolve.
            TypedArray typedArray = context.obtainStyledAttributes(snackbarStyleIds);
            int contentTextAppearance = typedArray.getResourceId(0, -1);
            int actionTextColorAlpha = typedArray.getResourceId(1, -1);
            typedArray.recycle();
            int layoutResId = R.layout.mtrl_layout_snackbar;
            if (contentTextAppearance != -1 && actionTextColorAlpha != -1) {
                layoutResId = R.layout.mtrl_layout_snackbar_include;
            }
            SnackbarContentLayout inflaterView = (SnackbarContentLayout) inflater.inflate(layoutResId, foundParent, false);
            o1.l_2 snackbar = new o1.l_2(context, foundParent, inflaterView, inflaterView);

            TextView textView = ((SnackbarContentLayout) snackbar.i_2.getChildAt(0)).getMessageView();
            textView.setText(snackbarText);

            View anchorView = null;
            ExtendedFloatingActionButton mainFab = (ExtendedFloatingActionButton) binding.fab;
            // The snackbar is anchored to the FAB only while it is visible. With an empty list the
            // FAB is gone and there is no anchor.
            if (mainFab.getVisibility() == 0) {
                anchorView = (ExtendedFloatingActionButton) binding.fab;
            }

            o1.h_2 existingListener = snackbar.k;
            if (existingListener != null) {
                existingListener.a();
            }

            o1.h_2 newListener = null;
            if (anchorView != null) {
                newListener = new o1.h_2(snackbar, anchorView);
                WeakHashMap viewCompatMap = M_2.a;
                // The layout listener is added only if the anchor is attached now. The
                // attach-state listener covers attachment later.
                if (anchorView.isAttachedToWindow()) {
                    anchorView.getViewTreeObserver().addOnGlobalLayoutListener(newListener);
                }
                anchorView.addOnAttachStateChangeListener(newListener);
            }
            snackbar.k = newListener;

            InstanceAddClickListener undoListener = new InstanceAddClickListener(this, choice, instance);
            CharSequence actionUpdateText = context.getText(R.string.instance_add);
            SnackbarContentLayout innerContent = (SnackbarContentLayout) snackbar.i_2.getChildAt(0);
            Button actionButton = innerContent.getActionView();

            // An empty action label hides the button and drops its click listener, so no undo is
            // offered.
            if (!TextUtils.isEmpty(actionUpdateText)) {
                snackbar.D = true;
                actionButton.setVisibility(0);
                actionButton.setText(actionUpdateText);
                actionButton.setOnClickListener(new ClickHandler(snackbar, 1, undoListener));
            } else {
                actionButton.setVisibility(8);
                actionButton.setOnClickListener(null);
                snackbar.D = false;
            }

            InstanceWrapper listener = new InstanceWrapper(instance);
            if (snackbar.t == null) {
                snackbar.t = new ArrayList<>();
            }
            snackbar.t.add(listener);

            // Queue the snackbar with the shared manager
            J0.i snackbarManager = J0.i.n();
            int flags = 0;
            if (snackbar.D) {
                // With an action shown, the timeout request uses 4 | 3 = 7. Without one it uses 3.
                flags = 4;
            }
            int duration = snackbar.C.getRecommendedTimeoutMillis(0, flags | 3);
            o1.g_2 current = snackbar.v;
            Object lock = snackbarManager.c;
            // Under the manager lock, a snackbar that is already current only gets its duration
            // updated and its timeout restarted. Otherwise its pending record is reused or
            // replaced with the new duration.
            synchronized (lock) {
                if (snackbarManager.q(current)) {
                    o1.n_2 timeout = (o1.n_2) snackbarManager.e;
                    timeout.b = duration;
                    ((Handler) snackbarManager.d).removeCallbacksAndMessages(timeout);
                    snackbarManager.B((o1.n_2) snackbarManager.e);
                } else {
                    o1.n_2 storedTimeout = (o1.n_2) snackbarManager.f;
                    boolean isSameRecord = false;
                    if (storedTimeout != null && storedTimeout.a.get() == current) {
                        isSameRecord = true;
                    }
                    if (isSameRecord) {
                        ((o1.n_2) snackbarManager.f).b = duration;
                    } else {
                        snackbarManager.f = new o1.n_2(duration, current);
                    }
                    o1.n_2 timeout = (o1.n_2) snackbarManager.e;
                    if (timeout == null || !snackbarManager.d(timeout, 4)) {
                        snackbarManager.e = null;
                        snackbarManager.C();
                    }
                }
            }
            return;
        }
    }
}
