/*
 * Puts MainActivity's back behaviour into an OnBackPressedCallback that works only on the
 * activity's own state. It reads the WebView in the activity's binding and the skippedList flag,
 * and it reads and writes lastBackTime, which keeps the time of the first press between calls so
 * that the second press can be measured against it.
 */
package app.admin.internal;

import android.webkit.WebView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import de.lanriren.adminapp.MainActivity;
import de.lanriren.adminapp.R;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Back handling of a MainActivity: the WebView goes back through its history first. Once it
 * cannot, the activity finishes; when the instance list was skipped, only a second press within 2 s
 * leaves, and it leaves the app (the whole task), the first one shows a hint.
 */
public final class BackPressHandler extends OnBackPressedCallback {
    public int kind;
    public Object owner;
    public boolean retained;
    public final CopyOnWriteArrayList listeners;

    public BackPressHandler(boolean retained) {
        super(retained);
        this.retained = retained;
        this.listeners = new CopyOnWriteArrayList();
    }

    public BackPressHandler(MainActivity mainActivity) {
        this(true);
        kind = 0;
        owner = mainActivity;
    }

    @Override
    public void handleOnBackPressed() {
        // owner must be a MainActivity; any other object makes this cast throw.
        MainActivity activity = (MainActivity) owner;
        WebView webView = activity.binding.webView;
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        if (activity.skippedList) {
            long now = System.currentTimeMillis();
            // The window includes its end: a first press at 10000 ms stores 10000, a second press
            // at 12000 (difference 2000) leaves, while one at 12001 shows the hint again and
            // starts a new window.
            if (now - activity.lastBackTime > 2000L) {
                activity.lastBackTime = now;
                Toast.makeText(activity, R.string.press_back_again, Toast.LENGTH_SHORT).show();
                return;
            }
            // The list was skipped on the way in, so leaving goes out of the app, not back to it.
            activity.finishAffinity();
            return;
        }
        activity.finish();
    }
}
