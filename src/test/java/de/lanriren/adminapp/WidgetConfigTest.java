/*
 * Robolectric tests drive the widget configuration screen as the launcher opens it for a new
 * widget, against a local AdminServer that is started before each test and stopped after it. Each
 * test seeds instances, and sometimes a stored WidgetConfig, in the shared InstanceStore. It then
 * opens the screen, clicks radio buttons by numeric id and saves through save(). Results are read
 * back from the store, from the server's active device tokens and from the widget's view text,
 * using WidgetTest.shown. Instance buttons are 2000 plus their order of creation, and 1000 is the
 * all-instances choice.
 */
package de.lanriren.adminapp;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RadioGroup;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.WidgetConfig;

import java.time.Duration;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import server.AdminServer;

import static de.lanriren.adminapp.ShopServer.await;
import static de.lanriren.adminapp.WidgetTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The widget configuration screen (instance and storefront choice, saving, device registration). */
@RunWith(RobolectricTestRunner.class)
public class WidgetConfigTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * The same InstanceStore singleton the screen and widget use, so instances written here are
     * what the screen lists, and what save stores is read back from here.
     */
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    /**
     * Shadow of the app's AppWidgetManager: createWidget hands out a widget id bound to
     * SummaryWidget, and getViewFor gives the view that widget currently shows.
     */
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
    private AdminServer server;

    @Before
    public void setUp() throws Exception {
        // Cleared first so each test starts without cookies, such as a login, left by an earlier
        // test.
        CookieManager.getInstance().removeAllCookies(null);
        server = ShopServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Instance instance(String label, String url, String token) {
        Instance instance = new Instance(label, url, true, false, false, null, null, 0L, 0);
        // The token given here is kept on the stored instance; the last test passes null, one for
        // a stopped server and "revoked" to reach its three failure texts.
        instance = Instance.copy(instance, null, null, false, false, false, null, null, 0L, false, token, null, 0L, 7167);
        store.upsertInstance(instance);
        return instance;
    }

    /** The configuration screen as the launcher opens it for a just placed widget. */
    private WidgetConfigActivity open(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetConfigActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and their texts can be read at once.
        return Robolectric.buildActivity(WidgetConfigActivity.class, intent).setup().get();
    }

    private static void awaitStorefronts(WidgetConfigActivity screen) throws InterruptedException {
        // The section becomes visible only once the chosen instance's storefronts have loaded, so
        // tests wait on it before reading or clicking storefront buttons.
        await(() -> screen.findViewById(R.id.storefrontsSection).getVisibility() == View.VISIBLE);
    }

    private static void save(WidgetConfigActivity screen, int widgetId) {
        screen.findViewById(R.id.addWidgetButton).performClick();
        // A configure activity must finish with RESULT_OK and an intent carrying the same widget
        // id for the launcher to keep the widget; these checks hold every save to that.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(widgetId, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    /**
     * Shop A is button 2000 and Shop B 2001, following the order in which they were stored;
     * choosing one starts the storefront load that the status line reports.
     */
    @Test
    public void choosingInstanceAndStorefrontSavesAWidgetThatShowsAndRefreshesItself() throws Exception {
        server.addStorefront("North", "n", true);
        long south = server.addStorefront("South", "s", true);
        ShopServer.logIn(server);
        Instance shop = instance("Shop A", server.baseUrl(), null);
        instance("Shop B", server.baseUrl(), null);
        int id = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);

        WidgetConfigActivity screen = open(id);
        assertEquals("Configure widget Instance All instances Shop A Shop B Add widget", shown(screen.binding.root));
        screen.findViewById(2000).performClick();
        assertEquals("Loading storefronts…", shown(screen.findViewById(R.id.storefrontStatus)));
        awaitStorefronts(screen);
        assertEquals("Storefront All storefronts North South", shown(screen.findViewById(R.id.storefrontsSection)));
        // 4001 selects South, as the saved storefrontId below proves.
        screen.findViewById(4001).performClick();
        save(screen, id);

        WidgetConfig saved = store.getWidget(id);
        assertEquals(shop.id, saved.instanceId);
        assertEquals(Long.valueOf(south), saved.storefrontId);
        // Only Shop A was chosen, so the server holds one device token, not two.
        assertEquals(1, server.activeTokens().size());
        // Counts start at 0 0 0; only the prefix is compared because the text after "Updated" is
        // not fixed by the test.
        await(() -> shown(widgets.getViewFor(id)).startsWith("South Shop A 0 0 0 Updated "));
        server.placeOrder(south);
        // Advances the paused main looper's clock by 15 minutes and runs what the app scheduled in
        // that span; the third count going from 0 to 1 after the South order shows a refresh ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        await(() -> shown(widgets.getViewFor(id)).startsWith("South Shop A 0 0 1 Updated "));
    }

    /**
     * The stored config (Shop A, South) must come back as "Edit widget" with South checked; saving
     * for all instances and then for Shop B must change the stored instanceId each time.
     */
    @Test
    public void reconfiguringRestoresTheStorefrontAndTheScope() throws Exception {
        server.addStorefront("North", "n", true);
        long south = server.addStorefront("South", "s", true);
        ShopServer.logIn(server);
        Instance shop = instance("Shop A", server.baseUrl(), null);
        Instance other = instance("Shop B", server.baseUrl(), null);
        int id = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);
        store.putWidget(new WidgetConfig(id, shop.id, south, "South", 1, 2, 3, 5L, "ok", 1L));

        WidgetConfigActivity screen = open(id);
        awaitStorefronts(screen);
        assertEquals("Edit widget Instance All instances Shop A Shop B Storefront All storefronts North South Update widget",
                shown(screen.binding.root));
        assertEquals(4001, ((RadioGroup) screen.findViewById(R.id.storefrontGroup)).getCheckedRadioButtonId());
        // The placeholder saves a widget for all instances, which links every instance.
        screen.findViewById(1000).performClick();
        save(screen, id);
        // A null instanceId is what a widget for all instances is stored with.
        assertNull(store.getWidget(id).instanceId);
        // Awaited because save has already finished the screen while Shop B is still being linked;
        // after that, both instances hold tokens on the server.
        await(() -> store.findInstance(other.id).notifyToken != null);
        assertEquals(2, server.activeTokens().size());

        screen = open(id);
        assertEquals(1000, ((RadioGroup) screen.findViewById(R.id.scopeGroup)).getCheckedRadioButtonId());
        screen.findViewById(2001).performClick();
        awaitStorefronts(screen);
        save(screen, id);
        assertEquals(other.id, store.getWidget(id).instanceId);
    }

    /**
     * With one instance the screen offers no "All instances" choice and preselects the instance,
     * and the saved widget covers all storefronts.
     */
    @Test
    public void aSingleInstanceIsChosenAndRegisteredOnce() throws Exception {
        server.addStorefront("Only", "o", true);
        ShopServer.logIn(server);
        Instance shop = instance("Shop", server.baseUrl(), null);
        int id = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);

        WidgetConfigActivity screen = open(id);
        // The storefront section stays hidden here, as the text checked next shows, so the test
        // waits on the flag instead of on visibility.
        await(() -> screen.storefrontsLoaded);
        assertEquals("Configure widget Instance Shop Add widget", shown(screen.binding.root));
        save(screen, id);
        await(() -> shown(widgets.getViewFor(id)).startsWith("Shop All storefronts 0 0 0 Updated "));
        // Exactly the token stored on the instance is active, so the device was registered once
        // and not again.
        assertEquals(Collections.singleton(store.findInstance(shop.id).notifyToken), server.activeTokens());
    }

    /**
     * No login happens here, so the three instances fail in three ways: not signed in, server
     * unreachable, token refused.
     */
    @Test
    public void storefrontLoadFailuresTellWhyAndKeepTheStoredStorefront() throws Exception {
        AdminServer down = ShopServer.start();
        // Started and stopped at once, so its base url leads to a server that no longer answers,
        // which the screen reports as no connection.
        down.stop();
        Instance signedOut = instance("Signed out", server.baseUrl(), null);
        instance("Down", down.baseUrl(), "token");
        instance("Revoked", server.baseUrl(), "revoked");
        int id = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);
        store.putWidget(new WidgetConfig(id, signedOut.id, 7L, "Seven", -1, -1, -1, 0L, "new", 1L));

        WidgetConfigActivity screen = open(id);
        View status = screen.findViewById(R.id.storefrontStatus);
        // The stored config preselects "Signed out" (button 2000), so its failure shows without a
        // click.
        await(() -> shown(status).equals("Could not load storefronts. Sign in first."));
        screen.findViewById(2001).performClick();
        await(() -> shown(status).equals("Could not load storefronts: no connection"));
        screen.findViewById(2002).performClick();
        await(() -> shown(status).equals("Could not load storefronts"));
        screen.findViewById(2000).performClick();
        await(() -> shown(status).startsWith("Could not"));
        save(screen, id);
        // "Seven" came only from the stored config; since no list loaded, save kept it.
        assertEquals("Seven", store.getWidget(id).storefrontName);
        // Awaited because the toast appears after the screen has already finished, once linking
        // the instances has been tried.
        await(() -> "Some instances could not be linked to the widget".equals(ShadowToast.getTextOfLatestToast()));
    }
}
