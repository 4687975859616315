/*
 * Tests how MainActivity's WebView stages, saves, fills in and forgets an instance's login,
 * against a local ShopServer. page() feeds onPageStarted and onPageFinished for a URL straight to
 * the view's client, so each test picks the exact order of pages. bridge() fetches the object
 * registered under "LvhAdminApp", and script() reads the last JavaScript the activity evaluated,
 * which carries any saved email and password into the login page. Cookies are cleared before each
 * test, so a session left over from an earlier test cannot skip the login redirect.
 */
package de.lanriren.adminapp;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;

import androidx.test.core.app.ApplicationProvider;

import app.admin.internal.Instance;
import app.admin.internal.InstanceStore;
import app.admin.internal.WebCredentialsBridge;
import server.AdminServer;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved credentials; the run plays the login page's script by calling the app's bridge as it would. */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final InstanceStore store = InstanceStore.Companion.getInstance(app);
    private AdminServer server;

    @Before
    public void setUp() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        server = ShopServer.start();
        store.prefs.edit().putBoolean("auto_update_check", false).apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void credentialsStagedOnTheLoginPageAreSavedOnTheAdminPageFilledInLaterAndCleared() throws Exception {
        Instance shop = shop(true, null, null);
        MainActivity main = open(shop);
        // Requests the first loaded URL directly without following redirects. The Location header
        // is then resolved against the request URL to find the login page.
        HttpURLConnection first = (HttpURLConnection) new URL(shadowOf(main.binding.webView).getLastLoadedUrl()).openConnection();
        first.setInstanceFollowRedirects(false);
        String login = new URL(first.getURL(), first.getHeaderField("Location")).toString();
        assertEquals(server.baseUrl() + "/admin/login", login);
        page(main, login);
        // No email is stored yet, so the fill script passes null.
        assertTrue(script(main).contains("var EMAIL = null;"));

        // A wrong password: the server answers with the login page again, then the shop's front page is followed.
        bridge(main).stageCredentials(ShopServer.EMAIL, "wrong");
        page(main, login);
        page(main, server.baseUrl() + "/");
        // Leaving the login pages for the shop's front page instead of /admin counts as a failed
        // login: no toast appears and nothing is stored.
        assertNull(ShadowToast.getLatestToast());
        assertNull(store.findInstance(shop.id).password);

        bridge(main).stageCredentials(ShopServer.EMAIL, ShopServer.PASSWORD);
        // Logs in on the server side as well, so the following arrival on /admin matches a real
        // successful login.
        ShopServer.logIn(server);
        page(main, server.baseUrl() + "/admin");
        assertEquals(app.getString(R.string.credentials_saved_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(ShopServer.EMAIL, store.findInstance(shop.id).email);
        assertEquals(ShopServer.PASSWORD, store.findInstance(shop.id).password);

        page(main, login);
        // The saved values are embedded as quoted JavaScript string literals in the next login
        // page's script.
        assertTrue(script(main).contains("var EMAIL = \"admin@shop.test\";\n  var PASSWORD = \"secret\";"));

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("instance_id", shop.id)).setup().get();
        // The forget button clears both stored fields and then hides itself.
        settings.binding.credentialsButton.performClick();
        assertNull(store.findInstance(shop.id).email);
        assertNull(store.findInstance(shop.id).password);
        assertEquals(View.GONE, settings.binding.credentialsButton.getVisibility());
    }

    @Test
    public void credentialsAreRefusedWhenSavingIsOffOnAnotherHostOrBlankAndKeptUntilTheLoginPagesAreLeft() {
        // Credential saving is off, and the stored password contains a double quote and slashes.
        Instance shop = shop(false, "old@shop.test", "x\";alert(1);//");
        MainActivity main = open(shop);
        String login = server.baseUrl() + "/admin/login";
        page(main, login);
        // With saving off, nothing is filled in, even though an email is stored.
        assertTrue(script(main).contains("var EMAIL = null;"));
        bridge(main).stageCredentials(ShopServer.EMAIL, ShopServer.PASSWORD);
        assertFalse(bridge(main).getHasStagedCredentials());

        // After this update the instance accepts credentials: the next login page fills them in,
        // and staging is kept.
        store.upsertInstance(Instance.copy(shop, null, null, false, true, false, null, null, 0L, false, null, null, 0L, 0x1FEE));
        page(main, login);
        // The quote gains a backslash and each slash becomes \/, so the stored value stays inside
        // the JavaScript string literal.
        assertTrue(script(main).contains("var PASSWORD = \"x\\\";alert(1);\\/\\/\";"));
        bridge(main).stageCredentials(ShopServer.EMAIL, ShopServer.PASSWORD);
        // A blank password is refused, and the pair staged just before is kept.
        bridge(main).stageCredentials("new@shop.test", "  ");

        String script = script(main);
        page(main, "https://login.example.org/login");
        // A page on another host evaluates no new script; the same String object is still the last
        // one.
        assertSame(script, script(main));
        bridge(main).stageCredentials("other@shop.test", "other");
        // The two-factor page keeps the staged pair without saving it. The pair staged on the
        // other host was ignored.
        page(main, server.baseUrl() + "/admin/two-factor-challenge");
        assertEquals("old@shop.test", store.findInstance(shop.id).email);

        // Reaching /admin saves the first accepted pair, not the blank or foreign one.
        page(main, server.baseUrl() + "/admin");
        assertEquals(ShopServer.EMAIL, store.findInstance(shop.id).email);
        assertEquals(ShopServer.PASSWORD, store.findInstance(shop.id).password);
    }

    private Instance shop(boolean saveCredentials, String email, String password) {
        // The second flag is saveCredentials, followed by the stored email and password.
        Instance instance = new Instance("Shop", server.baseUrl(), true, saveCredentials, false, email, password, 0L, 0);
        store.upsertInstance(instance);
        return instance;
    }

    private MainActivity open(Instance instance) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("instance_id", instance.id)).setup().get();
    }

    /** The page side of one navigation that loads to its end. */
    private static void page(MainActivity main, String url) {
        WebViewClient client = shadowOf(main.binding.webView).getWebViewClient();
        client.onPageStarted(main.binding.webView, url, null);
        client.onPageFinished(main.binding.webView, url);
        // Runs the work the client posted, such as saving credentials and showing the toast,
        // before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WebCredentialsBridge bridge(MainActivity main) {
        return (WebCredentialsBridge) shadowOf(main.binding.webView).getJavascriptInterface("LvhAdminApp");
    }

    private static String script(MainActivity main) {
        return shadowOf(main.binding.webView).getLastEvaluatedJavascript();
    }
}
