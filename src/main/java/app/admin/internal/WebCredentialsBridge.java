/*
 * Lets the WebView page hand login credentials to the app, which saves them in two steps.
 * stageCredentials, callable from JavaScript, keeps a pending email/password pair.
 * commitStagedCredentials writes that pair into the stored instance, and discardStagedCredentials
 * drops it. The fields are volatile because JavaScript interface calls arrive on a different
 * thread from the app's own calls.
 */
package app.admin.internal;

import android.webkit.JavascriptInterface;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class WebCredentialsBridge {
    public static final String USER_AGENT_SUFFIX = "ExampleAdminApp/1.1";
    /**
     * Host of the page now loaded, set through setCurrentHost. stageCredentials compares it
     * case-insensitively with the instance's host.
     */
    public volatile String currentHost;
    /** Credentials captured from the page and waiting to be saved. */
    public volatile Pair stagedCredentials;
    public final InstanceStore prefs;
    public final String instanceId;

    public WebCredentialsBridge(InstanceStore prefs, String instanceId) {
        this.prefs = prefs;
        this.instanceId = instanceId;
    }

    public final boolean commitStagedCredentials() {
        Pair staged = this.stagedCredentials;
        if (staged == null) {
            return false;
        }
        // The pair is cleared before the lookups, so a commit that fails still drops it instead of
        // keeping it for later.
        this.stagedCredentials = null;
        Instance instance = this.prefs.findInstance(this.instanceId);
        if (instance == null) {
            return false;
        }
        if (!instance.saveCredentials) {
            return false;
        }
        // Mask 7999 sets every copy bit from 2 to 4096 except 64 and 128. Only email and password
        // therefore come from the staged pair, and the other nulls and zeros are ignored.
        this.prefs.upsertInstance(
                Instance.copy(
                        instance,
                        null,
                        null,
                        false,
                        false,
                        false,
                        (String) staged.getFirst(),
                        (String) staged.getSecond(),
                        0L,
                        false,
                        null,
                        null,
                        0L,
                        7999
                )
        );
        return true;
    }

    public final void discardStagedCredentials() {
        this.stagedCredentials = null;
    }

    public final String getCurrentHost() {
        return this.currentHost;
    }

    public final boolean getHasStagedCredentials() {
        return this.stagedCredentials != null;
    }

    public final void setCurrentHost(String host) {
        this.currentHost = host;
    }

    /** Stages non-blank credentials, only while the page is on the instance's host and saving is enabled. */
    @JavascriptInterface
    public final void stageCredentials(String email, String password) {
        Instance instance = this.prefs.findInstance(this.instanceId);
        String host;
        boolean onInstanceHost;
        if (instance != null && (host = instance.getHost()) != null) {
            onInstanceHost = StringsKt.equals(this.currentHost, host, true);
        } else {
            onInstanceHost = false;
        }
        if (!onInstanceHost) {
            return;
        }
        // The saving option is checked here and again at commit, so turning it off in between
        // still stops the save.
        Instance current = this.prefs.findInstance(this.instanceId);
        if (current == null || !current.saveCredentials) {
            return;
        }
        if (email != null && !StringsKt.isBlank(email) && password != null && !StringsKt.isBlank(password)) {
            this.stagedCredentials = new Pair(email, password);
        }
    }
}
