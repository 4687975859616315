/*
 * Robolectric tests of MainActivity, the WebView screen for one instance, run against a local
 * AdminServer. Each test stores an instance with shop, opens the activity with open using the
 * instance id, an optional deep-link path and the skipped_list flag, then acts through
 * Robolectric's WebView shadow. No page is actually loaded, so the tests fire the WebViewClient
 * and WebChromeClient callbacks themselves, using request and error to build the minimal
 * WebResourceRequest and WebResourceError objects those callbacks take. Setup clears cookies,
 * starts a fresh server and turns the automatic update check off in the store's preferences before
 * any activity is created.
 */
package de.lanriren.adminapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.test.core.app.ApplicationProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import core.AppLockGate;
import server.AdminServer;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main WebView screen; the run plays the page's side by firing the WebViewClient callbacks. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    private AdminServer server;

    @Before
    public void setUp() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        server = ShopServer.start();
        // Written before any activity opens, so every screen here runs with the automatic update
        // check off.
        store.prefs.edit().putBoolean("auto_update_check", false).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTheInstanceAdminPageAndSwitchesToAnotherInstance() {
        Instance a = shop("Shop A", server.baseUrl(), false);
        Instance b = shop("Shop B", server.baseUrl(), false);
        MainActivity main = open(a, null, false).get();
        // With no path extra, the screen loads the instance's base URL followed by "/admin".
        assertEquals(server.baseUrl() + "/admin", shadowOf(main.binding.webView).getLastLoadedUrl());
        assertEquals("Shop A", main.binding.labelText.getText().toString());
        // The header shows only the host part of the base URL, with no scheme.
        assertEquals("127.0.0.1", main.binding.hostText.getText().toString());
        // The switch icon is shown because two instances are stored; once a is removed and b is
        // the only one, it is hidden.
        assertEquals(View.VISIBLE, main.binding.switchIcon.getVisibility());
        shadowOf(main.binding.webView).getWebChromeClient().onProgressChanged(main.binding.webView, 45);
        // Progress 45 shows the bar and 100 hides it again.
        assertEquals(View.VISIBLE, main.binding.progressBar.getVisibility());
        shadowOf(main.binding.webView).getWebChromeClient().onProgressChanged(main.binding.webView, 100);
        assertEquals(View.GONE, main.binding.progressBar.getVisibility());

        main.binding.instanceSwitcher.performClick();
        // Item 1 picks b, the second instance stored.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(b.id, next.getStringExtra("instance_id"));
        assertEquals(b.id, store.prefs.getString("active_instance_id", null));
        // Switching starts a new MainActivity for b, stores b as the active instance and finishes
        // the current screen.
        assertTrue(main.isFinishing());

        MainActivity other = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        other.binding.backButton.performClick();
        // The header's back button leads to the instance list.
        assertEquals(InstanceListActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        store.removeInstance(a.id);
        assertEquals(View.GONE, open(b, null, false).get().binding.switchIcon.getVisibility());
    }

    @Test
    public void deepLinkIsUsedOnceAndSettingsReloadOnlyOnSuccess() {
        // The "path" extra replaces "/admin" on the first load.
        MainActivity main = open(shop("Shop", server.baseUrl(), false), "/admin/orders/7", false).get();
        assertEquals(server.baseUrl() + "/admin/orders/7", shadowOf(main.binding.webView).getLastLoadedUrl());

        main.binding.imageButton.performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(main.instanceId, settings.getStringExtra("instance_id"));
        // A cancelled return from the settings leaves the page as it was, still the deep link.
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(server.baseUrl() + "/admin/orders/7", shadowOf(main.binding.webView).getLastLoadedUrl());
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        // RESULT_OK reloads the plain admin page, not the deep link, so the path is used only for
        // the first load.
        assertEquals(server.baseUrl() + "/admin", shadowOf(main.binding.webView).getLastLoadedUrl());
    }

    @Test
    public void mainFrameErrorShowsTheErrorViewUntilRetryAndTheInstanceLockStillApplies() {
        // The last argument turns on the per-instance biometric lock, which the end of this test
        // needs.
        ActivityController<MainActivity> controller = open(shop("Shop", server.baseUrl(), true), null, false);
        MainActivity main = controller.get();
        WebView webView = main.binding.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        String url = server.baseUrl() + "/admin";
        client.onPageStarted(webView, url, null);
        client.onReceivedError(webView, request(server.baseUrl() + "/logo.png", false), error());
        // An error for a subresource such as an image never shows the error view.
        assertEquals(View.GONE, main.binding.errorLayout.getVisibility());
        client.onReceivedError(webView, request(url, true), error());
        client.onPageFinished(webView, url);
        // Only a main-frame error, followed by the page finishing, shows it.
        assertEquals(View.VISIBLE, main.binding.errorLayout.getVisibility());

        main.binding.materialButton.performClick();
        assertEquals(View.GONE, main.binding.errorLayout.getVisibility());
        // The retry button hides the error view and reloads the WebView exactly once.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // An earlier page error must not skip the per-instance lock once it is due again.
        client.onReceivedError(webView, request(url, true), error());
        AppLockGate.lockPending = true;
        // Pausing and resuming with a lock pending hides the WebView, even though the page last
        // failed.
        controller.pause().resume();
        assertEquals(View.INVISIBLE, webView.getVisibility());
    }

    @Test
    public void instanceLinksStayInsideOthersOpenOutsideWithFallbacks() {
        MainActivity main = open(shop("Shop", server.baseUrl(), false), null, false).get();
        WebView webView = main.binding.webView;
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // A URL under the instance's base URL returns false, so the WebView loads it itself and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(server.baseUrl() + "/admin/orders", true)));
        assertNull(shadowOf(main).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://docs.example.org/help", true)));
        Intent tab = shadowOf(main).getNextStartedActivity();
        assertEquals("https://docs.example.org/help", tab.getDataString());
        // A link to another host is handled by the app and opened as a Custom Tab, which carries
        // the session extra.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:help@shop.test", true)));
        // A mailto link goes out as an intent whose data is the unchanged URI.
        assertEquals(Uri.parse("mailto:help@shop.test"), shadowOf(main).getNextStartedActivity().getData());

        // No app takes Custom Tabs: the link goes out as a plain VIEW intent.
        Instrumentation.ActivityMonitor noCustomTabs = new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Intent intent) {
                // Only the Custom Tabs intent fails; returning null lets every other start go
                // through as usual.
                if (intent.hasExtra(CustomTabsIntent.EXTRA_SESSION)) {
                    throw new ActivityNotFoundException();
                }
                return null;
            }
        };
        InstrumentationRegistry.getInstrumentation().addMonitor(noCustomTabs);
        // Clears earlier starts, so the next started activity can only come from this link.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://docs.example.org/faq", true)));
        // Removed right away so later starts in this test are not affected.
        InstrumentationRegistry.getInstrumentation().removeMonitor(noCustomTabs);
        Intent plain = shadowOf(main).getNextStartedActivity();
        assertEquals("https://docs.example.org/faq", plain.getDataString());
        assertFalse(plain.hasExtra(CustomTabsIntent.EXTRA_SESSION));

        // From here on, starting an intent with no activity to handle it throws, so the tel link
        // finds no app and shows the toast.
        shadowOf(app).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:+4930123456", true)));
        assertEquals(app.getString(R.string.no_app_for_action), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemBackWalksHistoryThenAsksOnceBeforeLeavingWhenTheListWasSkipped() {
        // The last flag says the instance list was skipped, which adds the confirmation before
        // leaving.
        MainActivity main = open(shop("Shop", server.baseUrl(), false), null, true).get();
        shadowOf(main.binding.webView).pushEntryToHistory(server.baseUrl() + "/admin");
        // Two history entries let the first back press go back inside the WebView.
        shadowOf(main.binding.webView).pushEntryToHistory(server.baseUrl() + "/admin/orders");
        main.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, shadowOf(main.binding.webView).getGoBackInvocations());
        main.getOnBackPressedDispatcher().onBackPressed();
        // With no history left, the next press only shows a hint toast and keeps the screen open.
        assertEquals(app.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        // A second press right after the hint finishes the screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void foreignServerShowsItsDialogWhichLeadsToTheList() throws Exception {
        // A base URL with an extra path points at a server this app does not recognize, so loading
        // it brings up the foreign-instance dialog.
        MainActivity main = open(shop("Other", server.baseUrl() + "/shop", false), null, false).get();
        // The dialog appears only after the server check finishes off the main thread, so the test
        // waits for it.
        AlertDialog dialog = ShopServer.awaitValue(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals(app.getString(R.string.foreign_instance_title), shadowOf(dialog).getTitle().toString());
        // The WebView is left blank instead of showing the foreign page.
        assertEquals("about:blank", shadowOf(main.binding.webView).getLastLoadedUrl());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming leads to the instance list and closes the screen.
        assertEquals(InstanceListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private Instance shop(String label, String url, boolean biometricLock) {
        // No email or password is stored; the biometric lock is the only setting each test
        // chooses.
        Instance instance = new Instance(label, url, true, true, biometricLock, null, null, 0L, 0x180);
        store.upsertInstance(instance);
        return instance;
    }

    private ActivityController<MainActivity> open(Instance instance, String path, boolean skippedList) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("instance_id", instance.id).putExtra("path", path).putExtra("skipped_list", skippedList)).setup();
    }

    /**
     * Only the URL and the main-frame flag vary; the other answers are fixed for a user-started
     * GET without headers.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * One fixed connection error serves every call; the tests vary only whether the request is for
     * the main frame.
     */
    private static WebResourceError error() {
        return new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
    }
}
