// Stand-in for androidx.activity.OnBackPressedDispatcher: hands a back press to the newest enabled callback.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    private final Runnable fallback;
    private final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();
    private final ArrayList<Activity> owners = new ArrayList<>();

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    /** The owner is the activity the callback lives with; once it is destroyed the callback is dropped. */
    public void addCallback(Activity owner, OnBackPressedCallback callback) {
        callbacks.add(callback);
        owners.add(owner);
    }

    public void onBackPressed() {
        for (int i = callbacks.size() - 1; i >= 0; i--) {
            // Callbacks of destroyed owners are dropped only here, during a back press, unlike the
            // library, which removes them when the owner is destroyed.
            if (owners.get(i).isDestroyed()) {
                callbacks.remove(i);
                owners.remove(i);
            } else if (callbacks.get(i).isEnabled()) {
                callbacks.get(i).handleOnBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
