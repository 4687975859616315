/*
 * Robolectric tests of SummaryWidget and the AppUtils refresh, against a local AdminServer that is
 * started and logged in before each test. registered() gives instances a real device token from
 * that server, and tests store WidgetConfigs directly in the shared InstanceStore. They then draw
 * a widget with AppUtils.updateWidget, or use refresh(), which runs refreshStatus, stores the
 * result, redraws and prefixes the status. shown() flattens a view into its visible texts so whole
 * layouts compare as one string; WidgetConfigTest uses it too. App threads started during a test
 * are joined at tearDown.
 */
package de.lanriren.adminapp;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.WidgetConfig;
import app.util.AppUtils;

import java.util.Collections;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import server.AdminServer;

import static de.lanriren.adminapp.ShopServer.await;
import static de.lanriren.adminapp.ShopServer.joinAppThreads;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The summary widget (rendering, refresh, status texts, release of device tokens). */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    private final ShadowAppWidgetManager widgets = shadowOf(manager);
    /** The threads before the test: refreshes the test sets off must not outlast it or overtake its own steps. */
    private final Set<Thread> threadsBefore = Thread.getAllStackTraces().keySet();
    private AdminServer server;

    @Before
    public void setUp() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        server = ShopServer.start();
        ShopServer.logIn(server);
    }

    @After
    public void tearDown() throws InterruptedException {
        // Joined before the server stops, so refreshes still running end while it answers and
        // cannot carry into the next test.
        joinAppThreads(threadsBefore);
        server.stop();
    }

    /** All texts the view shows, in order, separated by blanks. */
    static String shown(View view) {
        StringBuilder texts = new StringBuilder();
        // A view that is not VISIBLE, whether INVISIBLE or GONE, hides its whole subtree, because
        // its children are never visited.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append(' ');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(shown(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        // Each text and child adds a trailing blank, and empty or hidden children add blanks with
        // nothing before them; trim and collapsing blank runs clean this up. For example, "South",
        // a hidden "x" and "Shop" build "South  Shop " and give "South Shop". Blank runs inside a
        // single text collapse as well.
        return texts.toString().trim().replaceAll(" +", " ");
    }

    /** An instance at url that holds a device token of the server (as the config screen leaves it). */
    private Instance registered(String label, String url, boolean notifications) {
        // The first argument is the instance id (the refresh test removes "bare" by it), so an
        // instance here gets label + "-id".
        Instance instance = new Instance(label + "-id", label, server.baseUrl(), true, false, false, null, null, 0L,
                notifications, null, Collections.emptySet(), 0L);
        // The device is registered while the instance still points at server.baseUrl(), so even
        // "Moved" gets a working token; the copy then sets url and stores that token.
        instance = Instance.copy(instance, null, url, false, false, false, null, null, 0L, false,
                AppUtils.registerDevice(instance).token, null, 0L, 7163);
        store.upsertInstance(instance);
        return instance;
    }

    /**
     * Covers a widget's whole life: the unconfigured look, the first drawing, a tapped refresh, a
     * taller layout, opening the app, and deletion.
     */
    @Test
    public void widgetShowsCountsRefreshesOnTapOpensInstanceAndReleasesTokenWhenDeleted() throws Exception {
        long north = server.addStorefront("North", "n", true);
        long south = server.addStorefront("South", "s", true);
        int id = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);
        assertEquals("Shop summary – – – Tap to set up", shown(widgets.getViewFor(id)));
        // Waits for the work set off by placing the widget, so it cannot redraw over the steps
        // that follow.
        joinAppThreads(threadsBefore);

        // Stored and drawn as the configuration screen's save does.
        Instance shop = registered("Shop", server.baseUrl(), false);
        store.putWidget(new WidgetConfig(id, shop.id, south, "South", -1, -1, -1, 0L, "new", 1L));
        AppUtils.updateWidget(app, manager, id);
        // Counts stored as -1 are drawn as dashes until a refresh succeeds.
        assertEquals("South Shop – – – Not updated yet", shown(widgets.getViewFor(id)));
        server.placeOrder(south);
        server.placeOrder(south);
        server.placeOrder(north);
        server.openTicket(south);
        widgets.getViewFor(id).findViewById(R.id.widget_refresh).performClick();
        // Only South is counted: 1 ticket, 0 customers and 2 orders; the North order is left out.
        await(() -> shown(widgets.getViewFor(id)).startsWith("South Shop 1 0 2 Updated "));

        Bundle tall = new Bundle();
        tall.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, 140);
        manager.updateAppWidgetOptions(id, tall);
        // The taller layout labels each count, and no await is needed because the options change
        // redraws within the call.
        assertTrue(shown(widgets.getViewFor(id)).startsWith("South Shop 1 Tickets 0 Customers 2 Orders Updated "));

        widgets.getViewFor(id).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(shop.id, opened.getStringExtra("instance_id"));

        // Called directly; the config and the instance's token are cleared at once, while the
        // server's release of the token is awaited.
        widgets.getAppWidgetProviderFor(id).onDeleted(app, new int[] {id});
        assertNull(store.getWidget(id));
        assertNull(store.findInstance(shop.id).notifyToken);
        await(() -> server.activeTokens().isEmpty());
    }

    @Test
    public void refreshStatusBranchesAndTheirTexts() throws Exception {
        long north = server.addStorefront("North", "n", true);
        server.placeOrder(north);
        // A fixed id bound without a layout; the configs below all use it, so each refresh
        // overwrites one stored widget.
        int id = 7;
        widgets.bindAppWidgetId(id, new ComponentName(app, SummaryWidget.class));
        WidgetConfig all = new WidgetConfig(id, null, null, null, -1, -1, -1, 0L, "new", 1L);
        // With no instances at all, the all-instances widget reports unauthorized; the tokenless
        // "bare" instance gives the same status, counted as "1 instance".
        assertEquals("unauthorized: All instances 0 instances – – – Sign-in required", refresh(all));
        store.upsertInstance(new Instance("bare", "Bare", server.baseUrl(), true, false, false, null, null, 0L, false,
                null, Collections.emptySet(), 0L));
        assertEquals("unauthorized: All instances 1 instance – – – Sign-in required", refresh(all));
        store.removeInstance("bare");

        Instance shop = registered("Shop", server.baseUrl(), false);
        WidgetConfig onNorth = new WidgetConfig(id, shop.id, north, null, -1, -1, -1, 0L, "new", 1L);
        // The one order placed on North gives 0 0 1.
        assertTrue(refresh(onNorth).startsWith("ok: North Shop 0 0 1 Updated "));
        WidgetConfig onGone = new WidgetConfig(id, shop.id, 99L, "Old", 1, 2, 3, 0L, "ok", 1L);
        // Storefront 99 does not exist on the server, so the stored name "Old" and the counts 1 2
        // 3 are kept.
        assertEquals("storefront_gone: Old Shop 1 2 3 Storefront no longer exists", refresh(onGone));

        // A second instance on a path the server does not know answers 404.
        Instance moved = registered("Moved", server.baseUrl() + "/moved", false);
        // Shop answers with its 0 0 1 and Moved gets 404, so the all-instances widget is partial.
        assertTrue(refresh(all).startsWith("partial: All instances 2 instances 0 0 1 Some instances did not respond"));
        WidgetConfig onMoved = new WidgetConfig(id, moved.id, null, null, -1, -1, -1, 0L, "new", 1L);
        // A single instance that answers 404 is unsupported, not an error.
        assertEquals("unsupported: Moved All storefronts – – – Not supported by this instance", refresh(onMoved));

        server.revokeToken(shop.notifyToken);
        WidgetConfig onShop = new WidgetConfig(id, shop.id, null, null, 4, 5, 6, 0L, "ok", 1L);
        // After the token is revoked, the cached counts 4 5 6 stay on screen with the sign-in
        // text.
        assertEquals("unauthorized: Shop All storefronts 4 5 6 Sign-in required", refresh(onShop));
        store.upsertInstance(Instance.copy(shop, null, "https://" + ShopServer.closedAddress(), false, false, false, null, null, 0L, false, null,
                null, 0L, 8187));
        // An unreachable address gives error; with a last-update value of 0 the text stops at
        // "Update failed".
        assertEquals("error: Shop All storefronts 4 5 6 Update failed", refresh(onShop));
        WidgetConfig cached = new WidgetConfig(id, shop.id, null, null, 4, 5, 6, 1000L, "ok", 1L);
        // The nonzero value 1000 in the same field adds "· data from" to the failure text.
        assertTrue(refresh(cached).startsWith("error: Shop All storefronts 4 5 6 Update failed · data from "));
        store.removeInstance(shop.id);
        // With the instance gone, its label is replaced by "Instance removed".
        assertEquals("gone: Instance removed 4 5 6 Instance removed", refresh(onShop));
    }

    /** refreshStatus for the config as the widget refresh stores it, then what the widget shows. */
    private String refresh(WidgetConfig config) {
        // updateWidget gets only the id, so the refreshed config is stored first; otherwise the
        // widget would be drawn from the older config.
        WidgetConfig refreshed = AppUtils.refreshStatus(app, config);
        store.putWidget(refreshed);
        AppUtils.updateWidget(app, manager, config.widgetId);
        return refreshed.status + ": " + shown(widgets.getViewFor(config.widgetId));
    }

    /**
     * Widget "all" has a null instanceId, so it still covers Quiet after widget "one" is deleted,
     * and Quiet keeps its token.
     */
    @Test
    public void deletingAWidgetKeepsTheTokenWhileAWidgetForAllInstancesStillUsesIt() throws Exception {
        Instance quiet = registered("Quiet", server.baseUrl(), false);
        int one = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);
        int all = widgets.createWidget(SummaryWidget.class, R.layout.widget_summary_compact);
        store.putWidget(new WidgetConfig(one, quiet.id, null, null, -1, -1, -1, 0L, "new", 1L));
        store.putWidget(new WidgetConfig(all, null, null, null, -1, -1, -1, 0L, "new", 1L));

        widgets.getAppWidgetProviderFor(one).onDeleted(app, new int[] {one});
        assertEquals(quiet.notifyToken, store.findInstance(quiet.id).notifyToken);
    }
}
