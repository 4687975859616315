package app.admin.internal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultLauncher;

import databinding.ActivityMainBinding;
import de.lanriren.adminapp.MainActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Chrome client for one MainActivity. It drives the progress bar and passes file-chooser requests
 * through the activity.
 */
public final class AdminChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public AdminChromeClient(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onProgressChanged(WebView webView, int i) {
        Intrinsics.checkNotNullParameter(webView, "view");
        MainActivity mainActivity = this.activity;
        ActivityMainBinding activityMainBinding = mainActivity.binding;
        if (activityMainBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        activityMainBinding.progressBar.setProgress(i);
        ActivityMainBinding activityMainBinding2 = mainActivity.binding;
        if (activityMainBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The bar is visible (0) only for progress 1 to 99 and hidden (8) at 0 and at 100. For
        // example, 45 shows it and 100 hides it.
        activityMainBinding2.progressBar.setVisibility((i < 1 || i >= 100) ? 8 : 0);
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        Intrinsics.checkNotNullParameter(webView, "webView");
        Intrinsics.checkNotNullParameter(valueCallback, "callback");
        Intrinsics.checkNotNullParameter(fileChooserParams, "params");
        MainActivity mainActivity = this.activity;
        ValueCallback valueCallback2 = mainActivity.fileChooserCallback;
        // A callback still pending from an earlier request is answered with null before it is
        // replaced, so it never stays unanswered.
        if (valueCallback2 != null) {
            valueCallback2.onReceiveValue(null);
        }
        mainActivity.fileChooserCallback = valueCallback;
        try {
            ActivityResultLauncher<Intent> launcher = mainActivity.fileChooserLauncher;
            Intent createIntent = fileChooserParams.createIntent();
            Intrinsics.checkNotNullExpressionValue(createIntent, "createIntent(...)");
            launcher.launch(createIntent);
            return true;
        } catch (ActivityNotFoundException unused) {
            // If no app can handle the chooser intent, the stored callback is cleared and answered
            // with null, and false is returned.
            mainActivity.fileChooserCallback = null;
            valueCallback.onReceiveValue(null);
            return false;
        }
    }
}
