package app.admin.internal;

import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;

/**
 * Back handling of a MainActivity: the WebView goes back through its history first. Once it
 * cannot, the activity finishes; when the instance list was skipped (finishing leaves the app), only
 * a second press within 2 s does, the first one shows a hint.
 */
public final class ComponentHolder extends OnBackPressedCallback {
    public Object owner;

    public ComponentHolder(boolean retained) {
        super(retained);
    }

    public ComponentHolder(MainActivity mainActivity) {
        this(true);
        owner = mainActivity;
    }

    @Override
    public void handleOnBackPressed() {
        MainActivity activity = (MainActivity) owner;
        WebView webView = activity.binding.webView;
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (activity.skippedList) {
            long now = System.currentTimeMillis();
            if (now - activity.lastBackTime > 2000L) {
                activity.lastBackTime = now;
                Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        activity.finish();
    }
}
