/*
 * Tracks page-load progress and handles file-picker requests for MainActivity's WebView, working
 * directly on the activity's binding, fileChooserCallback and fileChooserLauncher fields. Progress
 * values set both the value and the visibility of the progress bar. A file-chooser request stores
 * the WebView's callback in the activity and launches the chooser intent through the activity's
 * launcher. The callback then stays in that field until it is answered, so the activity and this
 * client share it as a single pending slot.
 */
package app.admin.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;

import databinding.ActivityMainBinding;
import de.lanriren.adminapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AdminChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AdminChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int newProgress) {
        Intrinsics.checkNotNullParameter(webView, "view");
        MainActivity mainActivity = this.activity;
        // Reading binding before the activity has assigned it throws the uninitialized-property
        // exception, so progress events are expected only after the binding exists.
        ActivityMainBinding progressBinding = mainActivity.binding;
        if (progressBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        progressBinding.progressBar.setProgress(newProgress);
        ActivityMainBinding visibilityBinding = mainActivity.binding;
        if (visibilityBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The bar is visible only for progress 1 to 99 and hidden at 0 and at 100. For
        // example, 45 shows it and 100 hides it.
        visibilityBinding.progressBar.setVisibility((newProgress < 1 || newProgress >= 100) ? View.GONE : View.VISIBLE);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(valueCallback, "callback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "params");
        MainActivity mainActivity = this.activity;
        // Only one chooser may be pending at a time. An earlier callback that was never answered
        // gets null first, because the WebView waits for each callback to receive a value before
        // it opens another chooser.
        ValueCallback pendingCallback = mainActivity.fileChooserCallback;
        if (pendingCallback != null) {
            pendingCallback.onReceiveValue(null);
        }
        mainActivity.fileChooserCallback = valueCallback;
        try {
            ActivityResultLauncher<Intent> launcher = mainActivity.fileChooserLauncher;
            Intent createIntent = fileChooserParams.createIntent();
            Intrinsics.checkNotNullExpressionValue(createIntent, "createIntent(...)");
            launcher.launch(createIntent);
            // Returning true tells the WebView that the app has taken the request and will answer
            // the callback later.
            return true;
        } catch (ActivityNotFoundException unused) {
            mainActivity.fileChooserCallback = null;
            valueCallback.onReceiveValue(null);
            return false;
        }
    }
}
