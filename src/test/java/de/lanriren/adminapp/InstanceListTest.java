/*
 * Drives InstanceListActivity against the shared InstanceStore. add() stores an instance, and
 * list() builds the activity and idles so first loading and any automatic opening have already
 * happened. rowMenu opens a row's overflow popup and triggers one of its entries; swipe fakes a
 * horizontal drag across a row, and undoButton finds the snackbar action by its text. pollSaves
 * changes the stored row behind the list's back, to show that edits started from older rows merge
 * with the store instead of overwriting it. The last test uses a local ShopServer to check that
 * removing an instance, once undo has passed, unregisters its device token and drops its session
 * cookie.
 */
package de.lanriren.adminapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.util.AppUtils;

import com.google.android.material.appbar.MaterialToolbar;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import server.AdminServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The instance list, its row menu (rename, remove), swipe removal with undo. */
@RunWith(RobolectricTestRunner.class)
public class InstanceListTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private InstanceStore store;
    private AdminServer server;

    @Before
    public void setUp() {
        // Clears cookies so a session left by an earlier test cannot satisfy or spoil the cookie
        // check.
        CookieManager.getInstance().removeAllCookies(null);
        store = InstanceStore.Companion.getInstance(context);
        store.prefs.edit().putBoolean("auto_update_check", false).apply();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    private Instance add(String label, String url) {
        Instance instance = new Instance(label, url, false, false, false, null, null, 0L, 0x1F8);
        store.upsertInstance(instance);
        return instance;
    }

    private InstanceListActivity list() {
        InstanceListActivity list = Robolectric.buildActivity(InstanceListActivity.class).setup().get();
        // Idles so posted adapter updates, and any automatic opening of a lone instance, finish
        // before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Stands in for a background writer (the notification poll) saving a newer notification id. */
    private void pollSaves(Instance instance, long lastNotificationId) {
        // Copies the row currently stored, not the caller's object, so earlier writes such as a
        // saved email survive.
        store.upsertInstance(Instance.copy(store.findInstance(instance.id), null, null, false, false, false, null, null,
                0L, false, null, null, lastNotificationId, 0xFFF));
    }

    private void rowMenu(RecyclerView rows, int row, int item) {
        rows.getChildAt(row).findViewById(R.id.overflowButton).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener with the chosen entry, as a tap on that entry would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(RecyclerView rows, int row) {
        View child = rows.getChildAt(row);
        // Every event goes to the row's vertical middle, so the whole gesture stays on that row.
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Four moves of a quarter width each, then the release: with a 400-pixel list the x values
        // are 10, 110, 210, 310, 410, 410. That drags just over the full width.
        for (int step = 1; step <= 4; step++) {
            rows.dispatchTouchEvent(MotionEvent.obtain(t, t + step, MotionEvent.ACTION_MOVE, 10 + step * rows.getWidth() / 4f, y, 0));
        }
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_UP, 10 + rows.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button undoButton(View view) {
        // The match is on the English "Undo" text, so it depends on the test running in an English
        // locale.
        if (view instanceof Button && "Undo".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // Searches depth first and returns the first matching button.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = undoButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listShowsRowsOpensTappedOneAndRenamesFromRowMenu() {
        Instance a = add("Shop A", "https://shop-a.example.com");
        // This stored copy adds an email, a password and the biometric lock, so row A shows both
        // chips.
        store.upsertInstance(Instance.copy(a, null, null, false, false, true, "a@x.de", "pw", 0L, false, null, null, 0L, 0x1F1F));
        Instance b = add("", "https://b.example.org");
        InstanceListActivity list = list();
        // With two instances the list opens nothing on its own.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals("2 instances", text(list.getWindow().getDecorView(), R.id.count_text));

        RecyclerView rows = list.findViewById(R.id.instance_list);
        View rowA = rows.getChildAt(0);
        View rowB = rows.getChildAt(1);
        // The title is the label, the URL drops its scheme, the avatar is the title's first
        // letter, and the chips are joined with " · ".
        assertEquals("Shop A|shop-a.example.com|S|Login saved · Biometric lock", text(rowA, R.id.title) + "|"
                + text(rowA, R.id.url) + "|" + text(rowA, R.id.avatar) + "|" + text(rowA, R.id.chips));
        // An empty label falls back to the host for the title, and the avatar uses the host's
        // first letter in upper case.
        assertEquals("b.example.org|b.example.org|B", text(rowB, R.id.title) + "|" + text(rowB, R.id.url) + "|" + text(rowB, R.id.avatar));
        assertEquals(View.GONE, rowB.findViewById(R.id.chips).getVisibility());

        rowB.findViewById(R.id.card).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(b.id, opened.getStringExtra("instance_id"));
        // Opening an instance also records it as the active one.
        assertEquals(b.id, store.prefs.getString("active_instance_id", null));

        // A rename from a row drawn before a background write keeps that write.
        pollSaves(a, 42);
        rowMenu(rows, 0, R.id.action_rename);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nameInput)).setText("  Main shop ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Instance renamed = store.findInstance(a.id);
        assertEquals("Main shop", renamed.label);
        // The rename keeps the id 42 that pollSaves wrote after the row was drawn, and the email
        // from the earlier copy.
        assertEquals(42, renamed.lastNotificationId);
        assertEquals("a@x.de", renamed.email);
        assertEquals("Main shop", text(rows.getChildAt(0), R.id.title));

        ((MaterialToolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        Intent settings = shadowOf(list).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertTrue(settings.getBooleanExtra("general", false));
    }

    @Test
    public void freshLaunchOpensTheOnlyInstanceUnlessThePickerIsAlwaysShown() {
        Instance only = add("Only", "https://only.example.com");
        Intent opened = shadowOf(list()).getNextStartedActivity();
        assertEquals(only.id, opened.getStringExtra("instance_id"));
        assertTrue(opened.getBooleanExtra("skipped_list", false));

        store.prefs.edit().putBoolean("always_show_picker", true).apply();
        assertNull(shadowOf(list()).getNextStartedActivity());
    }

    @Test
    public void swipeRemovesUndoRestoresAndDismissUnregistersThenMenuRemovesTheLast() throws Exception {
        server = ShopServer.start();
        add("A", "https://a.example.com");
        Instance b = add("B", server.baseUrl());
        ShopServer.logIn(server);
        // Registers B with the server to get a real token. The copy then stores B as registered
        // with that token.
        String token = AppUtils.registerDevice(b).token;
        store.upsertInstance(Instance.copy(b, null, null, false, false, false, null, null, 0L, true, token, null, 0L, 0x19FF));
        InstanceListActivity list = list();
        RecyclerView rows = list.findViewById(R.id.instance_list);
        pollSaves(b, 7);

        // Swiping row 1 removes B from the store at once, and the count switches to the singular
        // form.
        swipe(rows, 1);
        assertEquals(1, store.listInstances().size());
        assertEquals("1 instance", text(list.getWindow().getDecorView(), R.id.count_text));
        undoButton(list.getWindow().getDecorView()).performClick();
        List<Instance> restored = store.listInstances();
        // Undo puts B back in its old position, with the notification id saved after the list was
        // drawn.
        assertEquals(b.id, restored.get(1).id);
        assertEquals(7, restored.get(1).lastNotificationId);
        assertEquals(2, rows.getChildCount());
        // Four seconds after the undo, the token is still active, because undo cancelled the
        // unregister.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(Collections.singleton(token), server.activeTokens());

        swipe(rows, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // The unregister reaches the server away from the main thread, so the test waits for the
        // token set to empty.
        ShopServer.await(() -> server.activeTokens().isEmpty());
        String cookies = CookieManager.getInstance().getCookie(server.baseUrl());
        assertFalse(cookies != null && cookies.matches(".*session=[^;]+.*"));
        assertNull(store.findInstance(b.id));

        // Removing the last instance from the menu shows the empty state and its add button, hides
        // the FAB and blanks the count.
        rowMenu(rows, 0, R.id.action_delete);
        assertTrue(store.listInstances().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_state).getVisibility());
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty_add_button).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.add_fab).getVisibility());
        assertEquals("", text(list.getWindow().getDecorView(), R.id.count_text));
    }
}
