/*
 * Shared helpers for the activity tests. They start an AdminServer this process accepts, with one
 * known user, and log that user in the way the embedded browser would. They also supply an address
 * where nothing listens and poll for the results of background work while draining the Robolectric
 * main looper. await and awaitValue are how the tests synchronise with the app's worker threads;
 * they give up with an AssertionError after 300 polls of 100 ms each.
 */
package de.lanriren.adminapp;

import android.os.Looper;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import server.AdminServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the admin server stand-in, trusted by this run, with one user who can log in as the
 * WebView would; and a bounded wait for effects of the app's background threads.
 */
final class ShopServer {
    /**
     * Credentials of the single user every started server gets; logIn always sends exactly these.
     */
    static final String EMAIL = "admin@shop.test";
    static final String PASSWORD = "secret";

    static AdminServer start() throws Exception {
        AdminServer server = new AdminServer().start();
        server.trustInThisProcess();
        server.addUser(EMAIL, PASSWORD);
        return server;
    }

    /** Logs in through the server's login form and keeps its cookies in CookieManager, as the WebView does. */
    static void logIn(AdminServer server) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "/admin/login").openConnection();
        // Redirects are not followed because the login answers 302 with its Set-Cookie headers,
        // and following the redirect would return the next response's headers instead.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Only the email is URL-encoded; the password goes in as it is, which works for this plain
        // alphanumeric value.
        byte[] form = ("email=" + URLEncoder.encode(EMAIL, "UTF-8") + "&password=" + PASSWORD).getBytes(StandardCharsets.UTF_8);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form);
        }
        // Only a 302 counts as an accepted login; any other status fails the test with that code
        // in the message.
        if (connection.getResponseCode() != 302) {
            throw new AssertionError("login answered " + connection.getResponseCode());
        }
        // The status line comes back under a null key and header names may vary in case; calling
        // equalsIgnoreCase on the constant handles both.
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Each cookie is stored against the base URL, the same key the tests later
                    // read with getCookie.
                    CookieManager.getInstance().setCookie(server.baseUrl(), cookie);
                }
            }
        }
    }

    /** An address on this machine where nothing listens. */
    static String closedAddress() throws IOException {
        // Port 0 lets the system pick a free port, and the socket is closed when the try ends, so
        // connecting there is refused unless something else takes the port in the meantime.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** Waits up to 10 s each for the threads the app started since before was taken (new Thread names them Thread-N). */
    static void joinAppThreads(Set<Thread> before) throws InterruptedException {
        // getAllStackTraces is a snapshot of live threads, so threads started after this point are
        // not joined.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                // The join returns after 10 s even if the thread is still running, and nothing
                // reports that case.
                thread.join(10_000);
            }
        }
    }

    /** Waits up to 30 s for a background effect, running the main looper meanwhile. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Maps false to null so awaitValue keeps polling, and true to a non-null value so it
        // stops.
        awaitValue(() -> done.getAsBoolean() ? Boolean.TRUE : null);
    }

    /** Waits up to 30 s, running the main looper meanwhile, for a value other than null and returns it. */
    static <T> T awaitValue(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Runs queued main-thread tasks first, so results posted from background threads are
            // applied before the value is read.
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) {
                return result;
            }
            // 300 rounds of 100 ms make up the 30 s limit.
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }
}
