// Stand-in for androidx.activity.OnBackPressedCallback: a back handler that is on or off as constructed.
package androidx.activity;

public abstract class OnBackPressedCallback {
    private boolean enabled;

    /**
     * No setEnabled or remove here, unlike the library: the enabled state is fixed at
     * construction.
     */
    public OnBackPressedCallback(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public abstract void handleOnBackPressed();
}
