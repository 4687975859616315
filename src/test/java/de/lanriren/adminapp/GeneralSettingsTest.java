/*
 * A single test walks through the general settings screen, opened from the list's toolbar menu. It
 * flips each control and checks both the stored preference and what the screen shows. openFromList
 * confirms the screen opened in general mode by checking that the instance section is hidden.
 * pickRow taps a row in the latest list dialog, and pickTime sets and confirms a TimePickerDialog.
 * Each helper idles the main looper afterwards, so posted handlers can write preferences and
 * refresh the text. Every value is read back from the shared InstanceStore preferences.
 */
package de.lanriren.adminapp;

import android.app.Activity;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.InstanceStore;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The general settings, opened from the list's menu. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = InstanceStore.Companion.getInstance(app).prefs;

    @Before
    public void setUp() {
        // No update check against the real update server when the list starts; the switch turns it on.
        prefs.edit().putBoolean("auto_update_check", false).apply();
    }

    private SettingsActivity openFromList() {
        // Passing "show_list" keeps the list on screen instead of moving on to an instance or to
        // setup.
        InstanceListActivity list = Robolectric.buildActivity(InstanceListActivity.class,
                new Intent(app, InstanceListActivity.class).putExtra("show_list", true)).setup().get();
        // performIdentifierAction returns true only when the menu item was handled.
        assertTrue(((MaterialToolbar) list.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0));
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, s.findViewById(R.id.instanceSection).getVisibility());
        return s;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void pickRow(int row) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity a, int row, int hour, int minute) {
        a.findViewById(row).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void everyGeneralSettingIsStoredAndShownAndResetClearsAll() {
        SettingsActivity s = openFromList();
        s.findViewById(R.id.alwaysShowPickerSwitch).performClick();
        assertTrue(prefs.getBoolean("always_show_picker", false));
        // The secure screen is on by default, so FLAG_SECURE is already set. Switching it off
        // clears the flag on this window right away.
        assertTrue((s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        s.findViewById(R.id.secureScreenSwitch).performClick();
        assertFalse(prefs.getBoolean("secure_screen", true));
        assertEquals(0, s.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        s.findViewById(R.id.biometricRow).performClick();
        // Row 1 of the lock mode dialog selects locking at app start. The grace row then shows its
        // 5-minute default.
        pickRow(1);
        assertTrue(prefs.getBoolean("biometric_at_app_start", false));
        assertEquals(s.getString(R.string.pref_biometric_mode_app_start), text(s, R.id.biometricStatus));
        assertEquals(s.getString(R.string.pref_lock_grace_5), text(s, R.id.lockGraceText));
        s.findViewById(R.id.lockGraceRow).performClick();
        assertEquals(Arrays.asList("Immediately", "1 minute", "5 minutes", "15 minutes", "Only when the app restarts"),
                Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
        // Row 4, "Only when the app restarts", is stored as -1.
        pickRow(4);
        assertEquals(-1, prefs.getInt("lock_grace_minutes", 5));
        assertEquals(s.getString(R.string.pref_lock_grace_session), text(s, R.id.lockGraceText));

        s.findViewById(R.id.clearSessionsSwitch).performClick();
        assertTrue(prefs.getBoolean("clear_sessions_on_exit", false));
        CookieManager.getInstance().setCookie("https://shop.example", "session=abc; Path=/");
        // Calling onCreate again on the Application plays a new process start. With clearing on,
        // it removes the WebView cookies.
        app.onCreate(); // the next start of the app
        assertNull(CookieManager.getInstance().getCookie("https://shop.example"));

        // The quiet hours rows stay hidden until the switch is on, and they start at 22:00 to
        // 07:00.
        assertEquals(View.GONE, s.findViewById(R.id.quietContainer).getVisibility());
        s.findViewById(R.id.quietSwitch).performClick();
        assertTrue(prefs.getBoolean("quiet_enabled", false));
        assertEquals(View.VISIBLE, s.findViewById(R.id.quietContainer).getVisibility());
        assertEquals("22:00", text(s, R.id.quietFromText));
        assertEquals("07:00", text(s, R.id.quietToText));
        pickTime(s, R.id.quietFromRow, 23, 59);
        pickTime(s, R.id.quietToRow, 6, 5);
        // Times are stored as minutes since midnight: 23 * 60 + 59 = 1439 and 6 * 60 + 5 = 365.
        assertEquals(1439, prefs.getInt("quiet_from", 0));
        assertEquals(365, prefs.getInt("quiet_to", 0));
        assertEquals("23:59", text(s, R.id.quietFromText));
        assertEquals("06:05", text(s, R.id.quietToText));
        ViewGroup loud = s.findViewById(R.id.quietLoudTypes);
        // Only the failed-orders box starts checked. Checking new tickets stores a JSON array with
        // the default entry first.
        assertTrue(((CheckBox) loud.getChildAt(loud.getChildCount() - 1)).isChecked()); // failed orders
        loud.getChildAt(0).performClick(); // new tickets
        assertEquals("[\"failed_order\",\"new_ticket\"]", prefs.getString("quiet_loud_types", null));

        // setUp turned the update check off, so this click turns it on.
        s.findViewById(R.id.autoUpdateSwitch).performClick();
        assertTrue(prefs.getBoolean("auto_update_check", false));

        // Confirming the reset removes every preference, then finishes the screen with RESULT_OK
        // so the caller can refresh.
        s.findViewById(R.id.resetButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getAll().isEmpty());
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }
}
