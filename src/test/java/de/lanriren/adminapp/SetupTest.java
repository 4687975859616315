/*
 * Drives SetupActivity under Robolectric against a locally started AdminServer, then checks what
 * InstanceStore holds afterwards. The cases are adding a reachable instance from the list,
 * renaming and then moving an instance opened from settings, and the messages for blank,
 * malformed, duplicate, foreign and unreachable addresses. Every case goes through connect, which
 * fills both inputs, clicks Connect and polls until the button is enabled again, so the background
 * check has ended before anything is asserted. Cookies and the update-check preference are reset
 * before each test, and the server stored in the field is stopped after it.
 */
package de.lanriren.adminapp;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.ReachabilityStatus;
import app.util.AppUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AdminServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding an instance through setup, editing its address from settings, and setup's rejections. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
    /**
     * Application context from Robolectric; the store and every activity built in these tests
     * resolve through it.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    private InstanceStore store;
    private AdminServer server;

    @Before
    public void setUp() {
        // CookieManager is process-wide, so clearing it keeps a session from an earlier test out
        // of the edit test's cookie assertions.
        CookieManager.getInstance().removeAllCookies(null);
        store = InstanceStore.Companion.getInstance(context);
        // Turns off the automatic update check, which would otherwise try the default update
        // address whenever the list activity opens.
        store.prefs.edit().putBoolean("auto_update_check", false).apply();
    }

    @After
    public void tearDown() {
        // The rejection test never starts a server, so the field can still be null here.
        if (server != null) {
            server.stop();
        }
    }

    private static String address(AdminServer server) {
        return server.baseUrl().substring("https://".length());
    }

    /** Fills the form, taps Connect and waits until the screen is editable again. */
    private static SetupActivity connect(SetupActivity setup, String name, String address) throws Exception {
        ((EditText) setup.findViewById(R.id.nameInput)).setText(name);
        ((EditText) setup.findViewById(R.id.urlInput)).setText(address);
        // The click handler runs at once on the main thread, while the address check it starts
        // finishes in the background.
        setup.findViewById(R.id.connectButton).performClick();
        // The button stays disabled while a check runs, so its being enabled again (awaited up to
        // 30 s) marks the end of the check, whether it was accepted or rejected.
        ShopServer.await(() -> setup.findViewById(R.id.connectButton).isEnabled());
        // The address field must be unlocked together with the button; a form left half disabled
        // fails here.
        assertTrue(setup.findViewById(R.id.urlInput).isEnabled());
        return setup;
    }

    /**
     * Opens setup directly with an explicit intent, without going through the instance list.
     */
    private SetupActivity setup() {
        return Robolectric.buildActivity(SetupActivity.class, new Intent(context, SetupActivity.class)).setup().get();
    }

    private static String status(SetupActivity setup) {
        return ((TextView) setup.findViewById(R.id.statusText)).getText().toString();
    }

    @Test
    public void addsAReachableInstanceAndTheListOpensIt() throws Exception {
        // Started before the list opens, so its address answers when connect runs.
        server = ShopServer.start();
        InstanceListActivity list = Robolectric.buildActivity(InstanceListActivity.class).setup().get();
        // With no stored instance the list starts setup by itself; that intent is kept so the
        // result can later be delivered back to the list.
        Intent setupIntent = shadowOf(list).getNextStartedActivity();
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, setupIntent).setup().get();
        // The spaces around the name check that the label is trimmed before it is saved.
        connect(setup, " My shop ", address(server));
        // Finishing is the success signal; a rejection leaves setup open.
        assertTrue(setup.isFinishing());

        // get(0) relies on the store holding only the instance just added.
        Instance added = store.listInstances().get(0);
        assertEquals("My shop", added.label);
        assertEquals(server.baseUrl(), added.url);
        // The result reaches the list only through this explicit call; the list is then expected
        // to open MainActivity for the new instance.
        shadowOf(list).receiveResult(setupIntent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(added.id, opened.getStringExtra("instance_id"));
    }

    @Test
    public void editFromSettingsKeepsLoginForTheSameAddressAndDropsItForANewOne() throws Exception {
        server = ShopServer.start();
        // Seeded with a stored email and password, so the later steps can show that a rename keeps
        // them and a move clears them.
        Instance shop = new Instance("Shop", server.baseUrl(), true, true, false, "a@shop.test", "pw", 0L, 0x100);
        store.upsertInstance(shop);
        // Puts a session cookie for the server's URL into CookieManager, as the embedded browser
        // would after a login.
        ShopServer.logIn(server);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(context, SettingsActivity.class).putExtra("instance_id", shop.id)).setup().get();
        // Tapping the server row makes settings start setup in edit mode; the started intent
        // identifies the instance to edit.
        settings.findViewById(R.id.serverRow).performClick();
        Intent editIntent = shadowOf(settings).getNextStartedActivity();
        SetupActivity edit = Robolectric.buildActivity(SetupActivity.class, editIntent).setup().get();
        // Edit mode pre-fills the stored label and the address without its scheme.
        assertEquals("Shop", ((EditText) edit.findViewById(R.id.nameInput)).getText().toString());
        assertEquals(address(server), ((EditText) edit.findViewById(R.id.urlInput)).getText().toString());

        // Same address with a new name: only the label should change.
        connect(edit, "Main shop", address(server));
        assertTrue(edit.isFinishing());
        assertEquals("a@shop.test", store.findInstance(shop.id).email);
        // The session cookie is still present, so the login is kept when the address is unchanged.
        assertTrue(CookieManager.getInstance().getCookie(server.baseUrl()).matches(".*session=[^;]+.*"));
        shadowOf(settings).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Settings shows the new label once the result is delivered, so it re-reads the instance
        // after setup returns.
        assertEquals("Main shop", ((TextView) settings.findViewById(R.id.nameText)).getText().toString());

        // A second server on another port serves as the new address.
        AdminServer other = ShopServer.start();
        try {
            // Built from the same edit intent, so it edits the same instance id.
            SetupActivity move = Robolectric.buildActivity(SetupActivity.class, editIntent).setup().get();
            connect(move, "Main shop", address(other));
            Instance moved = store.findInstance(shop.id);
            assertEquals(other.baseUrl(), moved.url);
            // Moving to another address clears the stored credentials.
            assertNull(moved.email);
            assertNull(moved.password);
            String cookies = CookieManager.getInstance().getCookie(server.baseUrl());
            // getCookie may return null once nothing is stored for the old URL; both null and a
            // cookie string without a session count as the login having been dropped.
            assertFalse(cookies != null && cookies.matches(".*session=[^;]+.*"));
        } finally {
            other.stop();
        }
    }

    @Test
    public void blankBadHostAndDuplicateAreRejectedBeforeAnyCheck() throws Exception {
        // The stored URL differs from the third typed address in scheme, host case and path, so a
        // match shows that the duplicate check compares normalized hosts.
        store.upsertInstance(new Instance("Shop", "https://shop.example.com", false, false, false, null, null, 0L, 0x1F8));
        SetupActivity setup = setup();
        // Whitespace-only input counts as blank; the same activity is reused for every case
        // because each rejection leaves setup open.
        assertEquals("Please enter your shop address.", status(connect(setup, "", "  ")));
        // A localhost URL is refused as invalid before any request is made.
        assertEquals("That is not a valid address (e.g. shop.example.com).", status(connect(setup, "", "https://localhost/")));
        assertEquals("This address is already added as “Shop”.", status(connect(setup, "", "HTTP://Shop.Example.com/admin/")));
        assertFalse(setup.isFinishing());
        // No rejection saved anything: only the seeded instance remains.
        assertEquals(1, store.listInstances().size());
    }

    @Test
    public void foreignAndUnreachableServersShowTheirMessages() throws Exception {
        server = ShopServer.start();
        SetupActivity setup = setup();
        // The stand-in answers 404 below another path: some server, but not this backend.
        assertEquals("This server is not a supported admin backend.", status(connect(setup, "", address(server) + "/shop")));
        // closedAddress returns a port with no listener, so the connection is refused rather than
        // answered.
        assertEquals("Could not reach this address.", status(connect(setup, "", ShopServer.closedAddress())));
        assertFalse(setup.isFinishing());
        assertTrue(store.listInstances().isEmpty());

        // A server that answers the identity request with another application is foreign as well.
        HttpServer foreign = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only the identity path is served; it answers 200 with a JSON body naming another
        // application.
        foreign.createContext("/api/app/identity", exchange -> {
            byte[] body = "{\"application\":\"other\"}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length, so the client reads the whole
            // body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        foreign.start();
        try {
            // Calls the reachability check directly with a plain http URL instead of going through
            // the form; port 0 above gave a free ephemeral port.
            assertEquals(ReachabilityStatus.FOREIGN,
                    AppUtils.checkReachability("http://127.0.0.1:" + foreign.getAddress().getPort()));
        } finally {
            // stop(0) closes at once without waiting for open exchanges.
            foreign.stop(0);
        }
    }
}
