/*
 * Shows one stored instance's web admin pages in a WebView. onCreate takes the instance id from
 * the intent, or else from the store's active id. If no instance is found for it, onCreate hands
 * off to the instance list. Otherwise it binds the layout, wires listeners and web clients, and
 * then either loads the admin page or first starts an unlock prompt. A path from the intent is
 * held in pendingPath until the next loadAdminPage call, which clears it. On a finishing destroy,
 * the session is cleared for an instance not set to stay logged in.
 */
package de.lanriren.adminapp;

import app.admin.internal.ActivityAction;
import app.admin.internal.MainScreenCallbacks;
import app.admin.internal.AdminChromeClient;
import app.admin.internal.AdminWebViewClient;
import app.admin.internal.WebDownloadListener;
import app.admin.internal.BackPressHandler;
import app.admin.internal.UnlockedCallback;
import app.admin.internal.Instance;
import app.admin.internal.InstanceStatusRunnable;
import app.admin.internal.InstanceStore;
import app.admin.internal.MenuClickListener;
import app.admin.internal.UpdateManager;
import app.admin.internal.WebCredentialsBridge;

import app.util.AppUtils;

import web.UrlUtils;

import databinding.ActivityMainBinding;

import kotlin.jvm.internal.Intrinsics;

import core.AppLockGate;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import kotlin.text.StringsKt;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class MainActivity extends AppCompatActivity {
    /**
     * Stays null when onCreate finishes early for lack of an instance, so onResume and onDestroy
     * test it before use, while the other helpers throw if it is unset.
     */
    public ActivityMainBinding binding;
    /**
     * Assigned first in onCreate, because the fallback instance id and every lookup read it.
     */
    public InstanceStore prefs;
    /**
     * Built from the store and the resolved instance id, and handed to the WebView as a JavaScript
     * interface before any page is loaded.
     */
    public WebCredentialsBridge bridge;
    public ValueCallback fileChooserCallback;
    /**
     * Taken from the "skipped_list" intent extra, false when that extra is absent.
     */
    public boolean skippedList;

    /**
     * These are field initializers because the activity result API rejects registration once the
     * activity has reached STARTED. Both use the same contract; the handler kinds (0 and 1)
     * tell the two results apart.
     */
    public final ActivityResultLauncher fileChooserLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainScreenCallbacks(this, 0));
    public final ActivityResultLauncher settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MainScreenCallbacks(this, 1));

    /**
     * Never null once onCreate has resolved it: the intent value, else the store's
     * "active_instance_id", else an empty string.
     */
    public String instanceId;

    /**
     * One-shot: loadAdminPage reads it and sets it to null, so only the first load after onCreate
     * can use the intent's path.
     */
    public String pendingPath;

    /**
     * Set to true by startUnlock; while it stays true, later startUnlock calls return at once.
     */
    public boolean unlocking;
    public boolean loadFailed;

    /**
     * Compared in onResume with the instance URL to decide whether the admin page must be loaded
     * again.
     */
    public String lastUrl;

    /**
     * One background thread, used here to run the instance status check off the main thread;
     * onDestroy shuts it down with shutdownNow, which interrupts a running task.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public long lastBackTime;

    /**
     * The order matters: the store, then the id, path and instance, and only then the layout, so
     * an unknown instance exits before any view or WebView is created.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = InstanceStore.Companion.getInstance(this);
        String intentId = getIntent().getStringExtra("instance_id");
        if (intentId == null) {
            InstanceStore instanceStore = prefs;
            if (instanceStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            // Read only when the intent carries no "instance_id".
            String activeId = instanceStore.prefs.getString("active_instance_id", null);
            // A missing active id becomes an empty string, so instanceId is never null after this
            // point.
            intentId = activeId == null ? "" : activeId;
        }
        instanceId = intentId;
        skippedList = getIntent().getBooleanExtra("skipped_list", false);
        // Example: an extra of "/users" is kept, while "users" is set to null, so the first load
        // goes to "/admin".
        String path = getIntent().getStringExtra("path");
        // A path is kept only when StringsKt.startsWith accepts it against "/"; any other path is dropped and
        // the default admin page loads instead.
        if (path == null || !StringsKt.startsWith(path, "/", false)) {
            path = null;
        }
        pendingPath = path;
        // Looked up by the resolved id. A null result means the id matches no stored instance.
        Instance instance = currentInstance();
        if (instance == null) {
            // The list screen is opened with "show_list" and this activity finishes before the
            // layout is inflated, which leaves binding null.
            startActivity(new Intent(this, InstanceListActivity.class).putExtra("show_list", true));
            finish();
            return;
        }
        // Inflated without a parent; it is attached only when setContentView runs after every
        // child view has been found.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        int id;
        // Resolves every view of the layout; stops at the first one that is missing.
        missingId: {
            // id is updated before each lookup, so after a break it still names the view that
            // failed, and the exception message can report it.
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }
            id = R.id.errorLayout;
            LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
            if (errorLayout == null) {
                break missingId;
            }
            id = R.id.progressBar;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }
            id = R.id.materialButton;
            MaterialButton materialButton = ViewBindings.findChildViewById(rootView, id);
            if (materialButton == null) {
                break missingId;
            }
            id = R.id.imageButton;
            ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }
            id = R.id.hostText;
            TextView hostText = ViewBindings.findChildViewById(rootView, id);
            if (hostText == null) {
                break missingId;
            }
            id = R.id.swipeRefresh;
            SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }
            id = R.id.switchIcon;
            ImageView switchIcon = ViewBindings.findChildViewById(rootView, id);
            if (switchIcon == null) {
                break missingId;
            }
            id = R.id.instanceSwitcher;
            LinearLayout instanceSwitcher = ViewBindings.findChildViewById(rootView, id);
            if (instanceSwitcher == null) {
                break missingId;
            }
            id = R.id.labelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }
            id = R.id.headerLayout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }
            LinearLayout root = (LinearLayout) rootView;
            // Reached only when all twelve views exist; the root view is cast to LinearLayout for
            // the binding.
            binding = new ActivityMainBinding(root, backButton, errorLayout, progressBar, materialButton, imageButton,
                    hostText, swipeRefresh, switchIcon, instanceSwitcher, labelText, headerLayout, webView);
            setContentView(root);
            ActivityMainBinding headerBinding = this.binding;
            if (headerBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // The header and the root receive different flag combinations from the same insets
            // helper.
            AppUtils.applyInsetsPadding(headerBinding.headerLayout, true, false, false);
            ActivityMainBinding binding = this.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            LinearLayout rootLayout = binding.root;
            Intrinsics.checkNotNullExpressionValue(rootLayout, "getRoot(...)");
            AppUtils.applyInsetsPadding(rootLayout, false, true, true);
            InstanceStore instanceStore = prefs;
            if (instanceStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            String instanceId = this.instanceId;
            if (instanceId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("instanceId");
                throw null;
            }
            // Must come after both prefs and instanceId are set, since the bridge is built from
            // both.
            bridge = new WebCredentialsBridge(instanceStore, instanceId);
            ActivityMainBinding backBinding = this.binding;
            if (backBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // All four click handlers share MenuClickListener and differ only by kind: 0 for
            // backButton, 1 for instanceSwitcher, 2 for imageButton and 3 for materialButton.
            backBinding.backButton.setOnClickListener(new MenuClickListener(this, 0));
            ActivityMainBinding switcherBinding = this.binding;
            if (switcherBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            switcherBinding.instanceSwitcher.setOnClickListener(new MenuClickListener(this, 1));
            ActivityMainBinding settingsBinding = this.binding;
            if (settingsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            settingsBinding.imageButton.setOnClickListener(new MenuClickListener(this, 2));
            ActivityMainBinding retryBinding = this.binding;
            if (retryBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            retryBinding.materialButton.setOnClickListener(new MenuClickListener(this, 3));
            ActivityMainBinding refreshBinding = this.binding;
            if (refreshBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // MainScreenCallbacks kinds 2 and 3 serve the refresh and child-scroll-up callbacks;
            // kinds 0 and 1 are used by the two result launchers.
            refreshBinding.swipeRefresh.setOnRefreshListener(new MainScreenCallbacks(this, 2));
            ActivityMainBinding colorBinding = this.binding;
            if (colorBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            colorBinding.swipeRefresh.setColorSchemeResources(R.color.brand_hls);
            ActivityMainBinding scrollBinding = this.binding;
            if (scrollBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            scrollBinding.swipeRefresh.setOnChildScrollUpCallback(new MainScreenCallbacks(this, 3));
            // The header is filled from the instance before any page starts loading.
            updateHeader(instance);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            ActivityMainBinding cookieBinding = this.binding;
            if (cookieBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Cookies are accepted in general, but third-party cookies are refused for this
            // WebView.
            cookieManager.setAcceptThirdPartyCookies(cookieBinding.webView, false);
            ActivityMainBinding webSettingsBinding = this.binding;
            if (webSettingsBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            WebSettings settings = webSettingsBinding.webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setLoadWithOverviewMode(true);
            settings.setUseWideViewPort(true);
            settings.setSupportZoom(true);
            settings.setBuiltInZoomControls(true);
            settings.setDisplayZoomControls(false);
            // HTTP subresources on an HTTPS page are blocked.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Appends a token to the WebView's default user agent string instead of replacing it.
            settings.setUserAgentString(settings.getUserAgentString() + " SampleHostApp/1.1");
            ActivityMainBinding bridgeBinding = this.binding;
            if (bridgeBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            WebCredentialsBridge webCredentialsBridge = this.bridge;
            if (webCredentialsBridge == null) {
                Intrinsics.throwUninitializedPropertyAccessException("bridge");
                throw null;
            }
            // Added before the first loadUrl; objects injected into a WebView only appear to
            // JavaScript from the next page load on.
            bridgeBinding.webView.addJavascriptInterface(webCredentialsBridge, "LvhAdminApp");
            ActivityMainBinding clientBinding = this.binding;
            if (clientBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            // Page navigation goes through AdminWebViewClient and browser-chrome events through
            // AdminChromeClient, both bound to this activity.
            clientBinding.webView.setWebViewClient(new AdminWebViewClient(this));
            ActivityMainBinding chromeBinding = this.binding;
            if (chromeBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            chromeBinding.webView.setWebChromeClient(new AdminChromeClient(this));
            ActivityMainBinding downloadBinding = this.binding;
            if (downloadBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            downloadBinding.webView.setDownloadListener(new WebDownloadListener(this));
            // Registered with this activity as lifecycle owner, so the callback stays active only
            // while the activity is at least started.
            getOnBackPressedDispatcher().addCallback(this, new BackPressHandler(this));
            // The status check starts on the executor before the page load or unlock prompt, and
            // runs alongside them.
            executor.execute(new InstanceStatusRunnable(instance, this));
            // When unlock is required nothing is loaded here; what follows is left to the
            // callbacks passed in startUnlock.
            if (shouldPromptUnlock(instance)) {
                startUnlock(true);
            } else {
                loadAdminPage();
            }
            return;
        }
        // Reached only through a break above; the message contains the resource name of the first
        // missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * On every return to the foreground, this checks that the instance still exists, refreshes the
     * header, reloads if the stored URL changed, re-prompts for unlock if needed, and checks for
     * an update.
     */
    @Override
    public final void onResume() {
        super.onResume();
        // A null binding means onCreate ended at the instance-list fallback, so there is nothing
        // to refresh.
        if (binding == null) {
            return;
        }
        Instance instance = currentInstance();
        // The instance may have been removed while this screen was in the background; the activity
        // then closes.
        if (instance == null) {
            finish();
            return;
        }
        updateHeader(instance);
        String url = lastUrl;
        // Reloads only when the last URL is known and StringsKt.startsWith rejects it against the instance URL.
        if (url != null && !StringsKt.startsWith(url, instance.url, false)) {
            loadAdminPage();
        }
        if (shouldPromptUnlock(instance)) {
            // Passes false here but true from onCreate; unlocking keeps an unlock that is already
            // running from starting again.
            startUnlock(false);
        }
        // Runs on every resume, whether or not a reload or an unlock happened.
        UpdateManager.checkForUpdate(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Writes the WebView's in-memory cookies to storage, so the session survives if the
        // process is killed after pausing.
        CookieManager.getInstance().flush();
    }

    @Override
    public final void onDestroy() {
        // Stopped first, so a status check still running is interrupted before the instance and
        // the WebView are torn down.
        executor.shutdownNow();
        Instance instance = currentInstance();
        // isFinishing is false when the activity is destroyed for recreation, so the session is
        // cleared only when the screen is really closing.
        if (isFinishing() && instance != null && !instance.stayLoggedIn) {
            AppLockGate.clearSession(instance.url);
        }
        ActivityMainBinding binding = this.binding;
        if (binding != null) {
            // The WebView is destroyed only when the layout was bound, and before super.onDestroy.
            binding.webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Fills the label, host and switch icon from the given instance; the instance count is read
     * from the store on every call.
     */
    public final void updateHeader(Instance instance) {
        ActivityMainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.labelText.setText(instance.getDisplayLabel());
        ActivityMainBinding hostBinding = this.binding;
        if (hostBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        hostBinding.hostText.setText(instance.getHost());
        ActivityMainBinding iconBinding = this.binding;
        if (iconBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        InstanceStore instanceStore = prefs;
        if (instanceStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        // The switch icon appears only with two or more instances.
        iconBinding.switchIcon.setVisibility(instanceStore.listInstances().size() > 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Looks the id up in the store on each call, so edits and removals made elsewhere are seen. It
     * returns null when the id matches nothing, and throws if instanceId is not yet set.
     */
    public final Instance currentInstance() {
        InstanceStore instanceStore = prefs;
        if (instanceStore == null) {
            Intrinsics.throwUninitializedPropertyAccessException("prefs");
            throw null;
        }
        String id = instanceId;
        if (id != null) {
            return instanceStore.findInstance(id);
        }
        Intrinsics.throwUninitializedPropertyAccessException("instanceId");
        throw null;
    }

    /**
     * True only for a biometric-locked instance, when the store is not set to check at app start
     * and AppLockGate.lockPending holds.
     */
    public final boolean shouldPromptUnlock(Instance instance) {
        if (instance.biometricLock) {
            InstanceStore instanceStore = prefs;
            if (instanceStore == null) {
                Intrinsics.throwUninitializedPropertyAccessException("prefs");
                throw null;
            }
            if (!instanceStore.isBiometricAtAppStart() && AppLockGate.lockPending) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the same intent as onCreate's no-instance fallback, and ends this screen.
     */
    public final void openInstanceList() {
        startActivity(new Intent(this, InstanceListActivity.class).putExtra("show_list", true));
        finish();
    }

    /**
     * Ignored while unlocking is set. Made INVISIBLE, the WebView keeps its place in the
     * layout but draws nothing.
     */
    public final void startUnlock(boolean refresh) {
        if (unlocking) {
            return;
        }
        unlocking = true;
        ActivityMainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.webView.setVisibility(View.INVISIBLE);
        // The refresh flag is passed on to UnlockedCallback; ActivityAction with kind 1 is given
        // as the prompt's second callback.
        AppLockGate.showLockPrompt(this, new UnlockedCallback(this, refresh), new ActivityAction(this, 1));
    }

    /**
     * Example: with pendingPath "/users", the WebView loads UrlUtils.join(url, "/users"); every
     * later call loads UrlUtils.join(url, "/admin"). It does nothing when the instance no longer
     * exists.
     */
    public final void loadAdminPage() {
        Instance instance = currentInstance();
        if (instance == null) {
            return;
        }
        String path = pendingPath;
        // Cleared before loading, so a retry or reload after an error does not land on the
        // intent's path again.
        pendingPath = null;
        ActivityMainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        String baseUrl = instance.url;
        binding.webView.loadUrl(path != null ? UrlUtils.join(baseUrl, path) : UrlUtils.join(baseUrl, "/admin"));
    }

    /**
     * Hides the error view first, then either reloads the page currently shown or falls back to a
     * fresh admin page load.
     */
    public final void reloadPage() {
        ActivityMainBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.errorLayout.setVisibility(View.GONE);
        ActivityMainBinding urlBinding = this.binding;
        if (urlBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // getUrl is null before anything has loaded; in that case, or when StringsKt.isBlank holds for the
        // URL, the admin page is loaded instead of reloading.
        String url = urlBinding.webView.getUrl();
        if (url != null && !StringsKt.isBlank(url)) {
            ActivityMainBinding reloadBinding = this.binding;
            if (reloadBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            reloadBinding.webView.reload();
        } else {
            loadAdminPage();
        }
    }

    /**
     * Returns false with no current instance or no host. The comparison is left to StringsKt.equals, which
     * receives the uri host even when it is null.
     */
    public final boolean isInstanceHost(Uri uri) {
        Instance instance = currentInstance();
        if (instance == null) {
            return false;
        }
        String host = instance.getHost();
        if (host == null) {
            return false;
        }
        // The third argument makes the comparison ignore case, so "Host" and "host" match.
        return StringsKt.equals(uri.getHost(), host, true);
    }
}
