/*
 * Typed references to the main screen's views, among them the WebView, the SwipeRefreshLayout used
 * for pull-to-refresh, a ProgressBar and the error panel. The constructor stores each reference
 * unchanged, in field order, and does nothing else.
 */
package databinding;

import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

/** View binding of layout activity_main (root LinearLayout). */
public final class ActivityMainBinding {
    public final LinearLayout root;
    public final ImageButton backButton;
    /** Shown instead of the page after a load error; holds the retry button. */
    public final LinearLayout errorLayout;
    public final ProgressBar progressBar;
    /** The retry button. */
    public final MaterialButton materialButton;
    /** Opens the settings. */
    public final ImageButton imageButton;
    public final TextView hostText;
    /**
     * MainScreenCallbacks implements its refresh and child-scroll callbacks, which call
     * MainActivity.reloadPage and read webView.getScrollY.
     */
    public final SwipeRefreshLayout swipeRefresh;
    public final ImageView switchIcon;
    public final LinearLayout instanceSwitcher;
    public final TextView labelText;
    public final LinearLayout headerLayout;
    /**
     * BackPressHandler walks its history, MainScreenCallbacks reads its scroll offset and
     * UnlockedCallback makes it visible after an unlock, so all three expect this field to be set.
     */
    public final WebView webView;

    public ActivityMainBinding(LinearLayout root, ImageButton backButton, LinearLayout errorLayout,
            ProgressBar progressBar, MaterialButton materialButton, ImageButton imageButton, TextView hostText,
            SwipeRefreshLayout swipeRefresh, ImageView switchIcon, LinearLayout instanceSwitcher, TextView labelText,
            LinearLayout headerLayout, WebView webView) {
        this.root = root;
        this.backButton = backButton;
        this.errorLayout = errorLayout;
        this.progressBar = progressBar;
        this.materialButton = materialButton;
        this.imageButton = imageButton;
        this.hostText = hostText;
        this.swipeRefresh = swipeRefresh;
        this.switchIcon = switchIcon;
        this.instanceSwitcher = instanceSwitcher;
        this.labelText = labelText;
        this.headerLayout = headerLayout;
        this.webView = webView;
    }
}
