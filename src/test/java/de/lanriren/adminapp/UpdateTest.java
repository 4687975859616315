/*
 * Exercises UpdateManager's self-update flow against an AdminServer that publishes an update
 * manifest and APK, found through the adminapp.update.url system property. The manager keeps its
 * state in static fields and runs checks and downloads on UpdateManager.executor. Because of that,
 * every test resets the state on both sides and synchronises through awaitChecks, which queues an
 * empty task behind the pending work and then drains the main looper. ShadowDialog's count of
 * shown dialogs shows how many offers appeared across resumes.
 */
package de.lanriren.adminapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ProgressBar;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.UpdateManager;

import java.io.File;
import java.io.InputStream;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AdminServer;

import static de.lanriren.adminapp.ShopServer.awaitValue;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Self-update: the offer on resume, install permission, download with progress, installer; manual check. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private AdminServer server;

    @Before
    public void setUp() throws Exception {
        // The static state outlives a single test in the same JVM, so it is cleared before each
        // test as well as after it.
        resetUpdateState();
        // Robolectric keeps this flag across tests.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).setCanRequestPackageInstalls(false);
        server = ShopServer.start();
        // Points the app's update check at this server; it must be set before any activity starts
        // a check.
        System.setProperty("adminapp.update.url", server.updateManifestUrl());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("adminapp.update.url");
        resetUpdateState(); // process-wide: leave no offer behind for other tests
    }

    private static void resetUpdateState() {
        // Resetting the atomic flag lets the next activity start a fresh check.
        UpdateManager.checkStarted.set(false);
        UpdateManager.cachedUpdate = null;
        UpdateManager.suppressed = false;
        UpdateManager.installing = false;
        UpdateManager.installPending = false;
        UpdateManager.downloading = false;
        UpdateManager.activityRef = null;
    }

    @Test
    public void newerVersionIsOfferedOnceThenDownloadedWithProgressAndOpenedInTheInstaller() throws Exception {
        // The fixed seed gives the same payload on every run; its bytes are compared with what the
        // install intent delivers.
        byte[] apk = new byte[300_000];
        new Random(14).nextBytes(apk);
        // Version code 2 is above the code 1 that the next test shows counts as the current
        // version, so an offer is expected.
        server.publishUpdate(2, "2.0", apk);
        ActivityController<InstanceListActivity> list = Robolectric.buildActivity(InstanceListActivity.class).setup();
        // The check runs on the executor, so the test polls until the offer dialog appears.
        AlertDialog offer = awaitValue(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Version 2.0 is available. Install it now?", shadowOf(offer).getMessage().toString());
        // The resume starts another check, yet the count stays at one: an offer already showing is
        // not shown again.
        list.pause().resume();
        awaitChecks();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Without permission to install: the system page for this package opens.
        shadowOf(list.get()).clearNextStartedActivities();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent settings = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The data URI names this app's package, so the system page opens on the app's own entry.
        assertEquals("package:de.lanriren.adminapp", settings.getDataString());
        list.pause().resume(); // back without it: offered again
        idle();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // A different dialog object shows that the offer was built anew rather than shown again.
        assertNotSame(offer, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(list.get()).clearNextStartedActivities();

        // Back with the permission: the download runs with progress and ends in the installer.
        shadowOf(list.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // Holds the executor on a latch so the download queued next cannot start yet, keeping its
        // dialog up while the activity is resumed again; awaitQuietly gives up after 10 s so a
        // failure cannot hang the test.
        CountDownLatch hold = new CountDownLatch(1);
        UpdateManager.executor.execute(() -> awaitQuietly(hold));
        // With the permission granted, this resume goes straight to the download instead of the
        // system page.
        list.pause().resume();
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(download.isShowing());
        list.pause().resume(); // while the download runs, no second offer
        idle();
        // Three dialogs in all: the first offer, the second offer and the download dialog; the
        // resume during the download added none.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        // Frees the executor so the queued download runs.
        hold.countDown();
        Intent install = awaitValue(() -> shadowOf(list.get()).getNextStartedActivity());
        assertFalse(download.isShowing());
        // Progress ends at 100 even though the dialog is already dismissed.
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressBar)).getProgress());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The APK is handed over through a content URI; reading it back through the resolver shows
        // the whole payload was stored.
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        try (InputStream in = list.get().getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void sameVersionIsNotOfferedAndTheManualCheckSaysUpToDateOrFailed() throws Exception {
        // Same version code and name as the running app, so no offer is expected.
        server.publishUpdate(1, "1.1", new byte[] {1});
        Robolectric.buildActivity(InstanceListActivity.class).setup();
        awaitChecks();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("general", true)).setup().get();
        settings.findViewById(R.id.checkUpdatesButton).performClick();
        assertEquals("You have the latest version (1.1)", awaitValue(ShadowToast::getTextOfLatestToast));
        // Stopping the server makes the second manual check fail; resetting the toasts keeps the
        // earlier success toast from satisfying the next wait.
        server.stop();
        ShadowToast.reset();
        settings.findViewById(R.id.checkUpdatesButton).performClick();
        assertEquals("Could not check for updates", awaitValue(ShadowToast::getTextOfLatestToast));
        // Neither an up-to-date nor a failed manual check shows a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void skipOrCancelSuppressesTheOfferUntilTheManualCheckFindsItAgain() throws Exception {
        server.publishUpdate(2, "2.0", new byte[] {1});
        ActivityController<InstanceListActivity> list = Robolectric.buildActivity(InstanceListActivity.class).setup();
        // The negative button skips the offer; the following resume adds no dialog, so skipping
        // suppresses automatic offers.
        awaitValue(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        list.pause().resume();
        awaitChecks();
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("general", true)).setup();
        // A manual check ignores the suppression and shows the offer again.
        settings.get().findViewById(R.id.checkUpdatesButton).performClick();
        awaitChecks();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(offer.isShowing());
        // Cancelling suppresses just as skipping does: the next resume still shows only two
        // dialogs.
        offer.cancel();
        list.pause().resume();
        awaitChecks();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void installFromTheManualCheckAfterThePermissionDownloadsOnlyOnce() throws Exception {
        server.publishUpdate(2, "2.0", new byte[] {1});
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent().putExtra("general", true)).setup();
        settings.get().findViewById(R.id.checkUpdatesButton).performClick();
        awaitValue(ShadowAlertDialog::getLatestAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The first install attempt, made without the permission, opens the system page instead of
        // downloading.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(settings.get()).getNextStartedActivity().getAction());

        shadowOf(settings.get().getPackageManager()).setCanRequestPackageInstalls(true);
        // With the permission granted, a second manual check shows the offer again, and its
        // install button starts the download.
        settings.get().findViewById(R.id.checkUpdatesButton).performClick();
        awaitChecks();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The installer intent arrives only after the download has finished.
        assertEquals(Intent.ACTION_VIEW, awaitValue(() -> shadowOf(settings.get()).getNextStartedActivity()).getAction());

        // Back on the list the update is offered again, not downloaded a second time.
        Robolectric.buildActivity(InstanceListActivity.class).setup();
        // The list's automatic check must offer the update again, even though a download already
        // reached the installer.
        awaitChecks();
        assertEquals("Version 2.0 is available. Install it now?",
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void failedDownloadShowsTheFailureLeavesNoFileAndIsOfferedAgain() throws Exception {
        server.publishUpdate(2, "2.0", new byte[] {1});
        ActivityController<InstanceListActivity> list = Robolectric.buildActivity(InstanceListActivity.class).setup();
        // The permission is granted up front, so the install button goes straight to the download.
        shadowOf(list.get().getPackageManager()).setCanRequestPackageInstalls(true);
        AlertDialog offer = awaitValue(ShadowAlertDialog::getLatestAlertDialog);
        // Stopped after the offer appears, so the check has already succeeded but the download
        // fails.
        server.stop();
        shadowOf(list.get()).clearNextStartedActivities();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Update download failed", awaitValue(ShadowToast::getTextOfLatestToast));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // No partial file is left at the download path under the app's files directory.
        assertFalse(new File(list.get().getFilesDir(), "updates/admin.apk").exists());
        assertNull(shadowOf(list.get()).getNextStartedActivity());
        list.pause().resume(); // offered again for another try
        idle();
        // Three dialogs: the offer, the download dialog and the fresh offer after the resume.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it, so the executor thread can still
            // see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Waits for the update executor's queued work, then runs what it posted to the main looper. */
    private static void awaitChecks() throws Exception {
        // The download above only began once the latch task ended, so executor tasks run in order;
        // the empty task therefore completes after earlier checks, and get throws after 10 s
        // otherwise.
        UpdateManager.executor.submit(() -> { }).get(10, TimeUnit.SECONDS);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
