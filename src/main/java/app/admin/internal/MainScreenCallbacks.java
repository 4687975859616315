/*
 * One class serves three MainActivity hooks. As an activity-result callback, kind picks the
 * behaviour: 0 feeds the file chooser, and any other value reloads the admin page on success. The
 * refresh and child-scroll callbacks ignore kind and go straight to the activity's reloadPage and
 * WebView.
 */
package app.admin.internal;

import android.app.Activity;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.lanriren.adminapp.MainActivity;

/**
 * Kind 0: hands the picked files back to the WebView (null when the user cancelled).
 * Other kinds reload the admin page after a successful result.
 * As SwipeRefreshLayout callbacks (kinds 2 and 3): pull-to-refresh reloads the page, and the pull
 * starts only while the WebView is scrolled to its top.
 */
public final class MainScreenCallbacks implements ActivityResultCallback<ActivityResult>,
        SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnChildScrollUpCallback {
    /**
     * Only 0 is told apart in onActivityResult; every other value, 1 or 7 alike, takes the reload
     * branch.
     */
    public final int kind;
    public final MainActivity activity;

    public MainScreenCallbacks(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                {
                    // A null field means no chooser is waiting, and the result is dropped without
                    // touching the WebView.
                    ValueCallback callback = activity.fileChooserCallback;
                    if (callback != null) {
                        // The field is cleared before delivery, so each chooser callback receives
                        // at most one value.
                        activity.fileChooserCallback = null;
                        // parseResult yields null for a cancelled or empty result, which the
                        // WebView takes as no file chosen.
                        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                                result.getResultCode(), result.getData()));
                    }
                    return;
                }
            default:
                {
                    // Reloads only after RESULT_OK, and only while an instance is set.
                    if (result.getResultCode() == Activity.RESULT_OK && activity.currentInstance() != null) {
                        activity.loadAdminPage();
                    }
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        activity.reloadPage();
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // With scrollY 0 this returns false and a downward pull starts the refresh; with scrollY 1
        // or more it returns true and the gesture scrolls the page instead.
        return activity.binding.webView.getScrollY() > 0;
    }
}
