/*
 * One holder for two screens whose views are of the same kinds. Each constructor follows one
 * layout's lookup order, and both end in the same field assignments.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

/**
 * View binding shared by activity_setup and activity_widget_config; the three plain views are cast
 * by the caller.
 * Setup: label = heading, primaryView = name input, secondaryView = URL input, auxiliaryView =
 * progress bar. Widget config: label = "no instances" text, primaryView = instance RadioGroup,
 * secondaryView = storefront RadioGroup, auxiliaryView = storefront section, statusText = storefront
 * loading/error status.
 */
public final class ScreenBinding {
    public final LinearLayout root;
    public final MaterialButton button;
    public final TextView label;
    public final TextView statusText;
    public final MaterialToolbar toolbar;
    /**
     * Declared as View because the type differs by screen (an input on setup, a RadioGroup on
     * widget config); a cast to the wrong type fails only when the caller makes it.
     */
    public final View primaryView;
    public final View secondaryView;
    public final View auxiliaryView;

    /** activity_setup, in its lookup order. */
    public ScreenBinding(MaterialButton button, TextView label, View primaryView, View auxiliaryView,
            LinearLayout root, TextView statusText, MaterialToolbar toolbar, View secondaryView) {
        this.root = root;
        this.button = button;
        this.label = label;
        this.statusText = statusText;
        this.toolbar = toolbar;
        this.primaryView = primaryView;
        this.secondaryView = secondaryView;
        this.auxiliaryView = auxiliaryView;
    }

    /** activity_widget_config, in its lookup order. */
    public ScreenBinding(LinearLayout root, MaterialButton button, TextView label, View primaryView,
            View secondaryView, TextView statusText, View auxiliaryView, MaterialToolbar toolbar) {
        // Only reorders the arguments: the widget config's root, looked up first, goes fifth here
        // because the setup constructor takes it fifth.
        this(button, label, primaryView, auxiliaryView, root, statusText, toolbar, secondaryView);
    }
}
