/*
 * Steers MainActivity's WebView through page loads: it stops the swipe-refresh spinner, shows or
 * hides the error view, records the current URL and host, and decides which links stay inside the
 * WebView. onPageStarted clears loadFailed and passes the page host to the credentials bridge. A
 * main-frame error sets loadFailed, and the onPageFinished that follows reads it to keep the error
 * view up. On instance login or two-factor pages, onPageFinished injects JavaScript that fills
 * saved credentials and stages typed ones through window.LvhAdminApp. A staged pair is discarded
 * when the login page loads again and committed once a non-login instance page finishes.
 */
package app.admin.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.browser.customtabs.CustomTabsIntent;

import app.lang.FailureMarker;
import app.result.ResultUtils;
import app.util.AppUtils;
import databinding.ActivityMainBinding;
import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.json.JSONObject;

public final class AdminWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public AdminWebViewClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String url) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        ActivityMainBinding refreshBinding = mainActivity.binding;
        if (refreshBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The spinner stops whether or not the load succeeded.
        refreshBinding.swipeRefresh.setRefreshing(false);
        // loadFailed is set by onReceivedError and cleared by onPageStarted. While it is set, a
        // finished page leaves the error view visible instead of hiding it.
        if (!mainActivity.loadFailed) {
            ActivityMainBinding errorBinding = mainActivity.binding;
            if (errorBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            errorBinding.errorLayout.setVisibility(View.GONE);
        }
        Uri uri = Uri.parse(url);
        Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
        // On the login or two-factor page, inject the script that fills in and captures credentials
        if (mainActivity.isInstanceHost(uri) && (StringsKt.contains(url, "/login", false) || StringsKt.contains(url, "two-factor", false))) {
            // With no current instance, no script is injected, so neither autofill nor capture
            // runs on this page.
            Instance instance = mainActivity.currentInstance();
            if (instance != null) {
                // Autofill needs both the save setting and stored credentials. Otherwise both
                // literals become the JavaScript null, so the script still binds its capture
                // listeners but fills nothing.
                boolean autofill = instance.saveCredentials && instance.hasCredentials();
                // JSONObject.quote wraps the value in double quotes and escapes quotes and
                // backslashes, so a password such as a"b becomes "a\"b" and cannot end the literal
                // early inside the script.
                String emailLiteral = autofill ? JSONObject.quote(instance.email == null ? "" : instance.email) : "null";
                String passwordLiteral = autofill ? JSONObject.quote(instance.password != null ? instance.password : "") : "null";
                // The script finds fields by id, type or autocomplete selectors. It fills only
                // fields that are still empty, using the native value setter plus input and change
                // events. It binds capture listeners once per document, for submit, Enter, and
                // clicks on non-button-type buttons. Fields are polled every 150 ms; after 21
                // ticks without both fields (about 3.15 s) it gives up. Auto-submit waits 400 ms
                // and runs at most once per 60 s per tab, using sessionStorage.
                String script = StringsKt.trimIndent("\n            (function () {\n              var API = window.LvhAdminApp;\n              if (!API) return;\n\n              function pick(selectors) {\n                for (var i = 0; i < selectors.length; i++) {\n                  var el = document.querySelector(selectors[i]);\n                  if (el) return el;\n                }\n                return null;\n              }\n              function emailField() {\n                return pick(['input[id=\"data.email\"]', 'input[type=\"email\"]', 'input[autocomplete=\"username\"]']);\n              }\n              function passwordField() {\n                return pick(['input[id=\"data.password\"]', 'input[type=\"password\"]']);\n              }\n\n              // Livewire hoert auf native input-Events. Ein simples el.value = x\n              // kaeme im Alpine-State nie an und das Formular bliebe leer.\n              function setValue(el, value) {\n                var setter = Object.getOwnPropertyDescriptor(window.HTMLInputElement.prototype, 'value').set;\n                setter.call(el, value);\n                el.dispatchEvent(new Event('input', { bubbles: true }));\n                el.dispatchEvent(new Event('change', { bubbles: true }));\n              }\n\n              function capture() {\n                var e = emailField(), p = passwordField();\n                if (e && p && e.value && p.value) {\n                  API.stageCredentials(e.value, p.value);\n                }\n              }\n\n              // Einmal pro Dokument binden; Livewire tauscht nur Teilbaeume aus,\n              // Listener auf document ueberleben das.\n              if (!window.__lvhBound) {\n                window.__lvhBound = true;\n                document.addEventListener('submit', capture, true);\n                document.addEventListener('keydown', function (ev) {\n                  if (ev.key === 'Enter') capture();\n                }, true);\n                document.addEventListener('click', function (ev) {\n                  var target = ev.target;\n                  if (!target || !target.closest) return;\n                  var button = target.closest('button');\n                  if (button && button.type !== 'button') capture();\n                }, true);\n              }\n\n              // Nach dem Ausfuellen wird die Anmeldung direkt abgeschickt.\n              // Hoechstens einmal pro Minute und Tab: schlaegt sie fehl (falsches\n              // oder veraltetes Passwort), landet man wieder hier \u2014 dann darf kein\n              // zweiter Automatikversuch die Schleife schliessen. Auf der\n              // Zwei-Faktor-Seite fehlt das E-Mail-Feld, dort passiert nichts.\n              function autoSubmit(e, p) {\n                if (!e.value || !p.value) return;\n                var last = 0;\n                try { last = parseInt(sessionStorage.getItem('lvhAutoLoginAt') || '0', 10); } catch (err) {}\n                if (Date.now() - last < 60000) return;\n                try { sessionStorage.setItem('lvhAutoLoginAt', String(Date.now())); } catch (err) {}\n\n                // Kurz warten, bis Livewire die input-Events verdaut hat.\n                setTimeout(function () {\n                  var form = e.closest('form') || p.closest('form');\n                  var button = form\n                    ? form.querySelector('button[type=\"submit\"], button:not([type=\"button\"])')\n                    : document.querySelector('button[type=\"submit\"]');\n                  if (button) {\n                    button.click();\n                  } else if (form && form.requestSubmit) {\n                    form.requestSubmit();\n                  }\n                }, 400);\n              }\n\n              var EMAIL = " + emailLiteral + ";\n              var PASSWORD = " + passwordLiteral + ";\n              if (EMAIL && PASSWORD) {\n                var tries = 0;\n                var timer = setInterval(function () {\n                  var e = emailField(), p = passwordField();\n                  if (e && p) {\n                    clearInterval(timer);\n                    if (!e.value) setValue(e, EMAIL);\n                    if (!p.value) setValue(p, PASSWORD);\n                    autoSubmit(e, p);\n                  } else if (++tries > 20) {\n                    clearInterval(timer);\n                  }\n                }, 150);\n              }\n            })();\n        ");
                ActivityMainBinding scriptBinding = mainActivity.binding;
                if (scriptBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // The script's return value is not needed, so no result callback is passed.
                scriptBinding.webView.evaluateJavascript(script, null);
            }
        }
        WebCredentialsBridge webCredentialsBridge = mainActivity.bridge;
        if (webCredentialsBridge == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bridge");
            throw null;
        }
        // The login page loading again means the attempt that staged the pair failed; the
        // two-factor page follows a good password, so its pair stays.
        if (mainActivity.isInstanceHost(uri) && StringsKt.contains(url, "/login", false) && !StringsKt.contains(url, "two-factor", false)) {
            webCredentialsBridge.discardStagedCredentials();
        }
        // Staged credentials are only saved once the instance has left its login pages
        if (webCredentialsBridge.getHasStagedCredentials()) {
            // This is the same URL that was parsed above. Its host must again be an instance host
            // before anything is committed.
            Uri pageUri = Uri.parse(url);
            Intrinsics.checkNotNullExpressionValue(pageUri, "parse(...)");
            if (mainActivity.isInstanceHost(pageUri) && !StringsKt.contains(url, "/login", false) && !StringsKt.contains(url, "two-factor", false)) {
                WebCredentialsBridge savingBridge = mainActivity.bridge;
                if (savingBridge == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("bridge");
                    throw null;
                }
                // The toast is shown only when the commit reports true.
                if (savingBridge.commitStagedCredentials()) {
                    Toast.makeText(mainActivity, R.string.credentials_saved_toast, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(url, "url");
        MainActivity mainActivity = this.activity;
        WebCredentialsBridge webCredentialsBridge = mainActivity.bridge;
        if (webCredentialsBridge == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bridge");
            throw null;
        }
        Object host;
        // A throwing parse never escapes onPageStarted: the failure is captured, and lastUrl and
        // loadFailed are still updated below.
        try {
            // Opaque or host-less URLs such as about:blank give a null host here, not an
            // exception.
            host = Uri.parse(url).getHost();
        } catch (Throwable th) {
            host = AppUtils.wrapException(th);
        }
        // A failure marker is turned into null, so the bridge sees null both for a failed parse
        // and for a URL without a host.
        webCredentialsBridge.setCurrentHost((String) (!(host instanceof FailureMarker) ? host : null));
        mainActivity.lastUrl = url;
        // Clearing the flag at each start means an error from an earlier load no longer keeps the
        // error view once this page finishes.
        mainActivity.loadFailed = false;
    }

    @Override
    public final void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Intrinsics.checkNotNullParameter(webResourceError, "error");
        // Failures of sub-resources such as images or scripts are ignored; only a failed main
        // document shows the error view.
        if (!webResourceRequest.isForMainFrame()) {
            return;
        }
        MainActivity mainActivity = this.activity;
        // The flag is set before the views are touched. onPageFinished can still run after an
        // error, and it reads this flag to leave the error layout visible.
        mainActivity.loadFailed = true;
        ActivityMainBinding refreshBinding = mainActivity.binding;
        if (refreshBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        refreshBinding.swipeRefresh.setRefreshing(false);
        ActivityMainBinding errorBinding = mainActivity.binding;
        if (errorBinding != null) {
            errorBinding.errorLayout.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        Intrinsics.checkNotNullParameter(webView, "view");
        Intrinsics.checkNotNullParameter(webResourceRequest, "request");
        Uri url = webResourceRequest.getUrl();
        MainActivity mainActivity = this.activity;
        // mailto and tel links go to an external app through a VIEW intent. If no app can take
        // them, a toast is shown instead of an exception.
        if (Intrinsics.areEqual(url.getScheme(), "mailto") || Intrinsics.areEqual(url.getScheme(), "tel")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, url);
            try {
                mainActivity.startActivity(intent);
            } catch (ActivityNotFoundException unused) {
                Toast.makeText(mainActivity, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Returning false lets the WebView load instance pages itself.
            if (mainActivity.isInstanceHost(url)) {
                return false;
            }
            // External links open in a Custom Tab; a plain VIEW intent is the fallback
            Object result;
            try {
                new CustomTabsIntent.Builder().setShowTitle(true).build().launchUrl(mainActivity, url);
                result = Unit.INSTANCE;
            } catch (Throwable th) {
                result = AppUtils.wrapException(th);
            }
            // A non-null failure means the Custom Tab launch threw, for example because no browser
            // supports it. A plain VIEW intent is tried next.
            if (ResultUtils.getFailure(result) != null) {
                Intent fallbackIntent = new Intent(Intent.ACTION_VIEW, url);
                try {
                    mainActivity.startActivity(fallbackIntent);
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(mainActivity, R.string.no_app_for_action, Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Every URL that reaches this point has already been handed elsewhere, so true stops the
        // WebView from loading it.
        return true;
    }
}
