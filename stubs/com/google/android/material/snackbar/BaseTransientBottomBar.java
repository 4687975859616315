// Stand-in for com.google.android.material.snackbar.BaseTransientBottomBar: a bar shown at the
// bottom of a parent FrameLayout (above an anchor view if set) until it times out, is
// dismissed, or another bar is shown in the same parent. No slide animation, no swipe.
package com.google.android.material.snackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseTransientBottomBar<B extends BaseTransientBottomBar<B>> {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private static final int SHORT_MILLIS = 1500;
    private static final int LONG_MILLIS = 2750;

    /** The bar each parent shows now; showing another one dismisses it (CONSECUTIVE). */
    private static final Map<ViewGroup, BaseTransientBottomBar<?>> SHOWN = new WeakHashMap<>();

    private final ViewGroup targetParent;
    private final View view;
    private final int duration;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = () -> dispatchDismiss(BaseCallback.DISMISS_EVENT_TIMEOUT);
    private final View.OnLayoutChangeListener anchorMoved =
            (v, l, t, r, b, ol, ot, or, ob) -> placeAboveAnchor();
    private final List<BaseCallback<B>> callbacks = new ArrayList<>();
    private View anchorView;
    private boolean shown;

    protected BaseTransientBottomBar(ViewGroup parent, View content, int duration) {
        this.targetParent = parent;
        this.view = content;
        this.duration = duration;
    }

    @SuppressWarnings("unchecked")
    public B setAnchorView(View anchor) {
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(anchorMoved);
        }
        anchorView = anchor;
        if (shown && anchor != null) {
            anchor.addOnLayoutChangeListener(anchorMoved);
        }
        if (shown) {
            placeAboveAnchor();
        }
        return (B) this;
    }

    @SuppressWarnings("unchecked")
    public B addCallback(BaseCallback<B> callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
        return (B) this;
    }

    public void show() {
        if (!shown) {
            BaseTransientBottomBar<?> previous = SHOWN.get(targetParent);
            if (previous != null && previous != this) {
                previous.dispatchDismiss(BaseCallback.DISMISS_EVENT_CONSECUTIVE);
            }
            targetParent.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            if (anchorView != null) {
                anchorView.addOnLayoutChangeListener(anchorMoved);
            }
            placeAboveAnchor();
            SHOWN.put(targetParent, this);
            shown = true;
        }
        // Showing again restarts the timeout.
        handler.removeCallbacks(timeout);
        if (duration != LENGTH_INDEFINITE) {
            long millis = duration == LENGTH_LONG ? LONG_MILLIS : duration == LENGTH_SHORT ? SHORT_MILLIS : duration;
            handler.postDelayed(timeout, millis);
        }
    }

    /** Removes the bar and tells each callback, newest first, why. */
    public void dispatchDismiss(int event) {
        if (!shown) {
            return;
        }
        shown = false;
        handler.removeCallbacks(timeout);
        if (anchorView != null) {
            anchorView.removeOnLayoutChangeListener(anchorMoved);
        }
        targetParent.removeView(view);
        if (SHOWN.get(targetParent) == this) {
            SHOWN.remove(targetParent);
        }
        List<BaseCallback<B>> current = new ArrayList<>(callbacks);
        for (int i = current.size() - 1; i >= 0; i--) {
            current.get(i).onDismissed(self(), event);
        }
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    /** Sets the bottom margin so the bar sits on top of the anchor's top edge. */
    private void placeAboveAnchor() {
        int margin = 0;
        if (anchorView != null && anchorView.getHeight() > 0 && targetParent.getHeight() > 0) {
            int[] anchorAt = new int[2];
            int[] parentAt = new int[2];
            anchorView.getLocationInWindow(anchorAt);
            targetParent.getLocationInWindow(parentAt);
            margin = Math.max(0, parentAt[1] + targetParent.getHeight() - anchorAt[1]);
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams
                && ((ViewGroup.MarginLayoutParams) params).bottomMargin != margin) {
            ((ViewGroup.MarginLayoutParams) params).bottomMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public abstract static class BaseCallback<B> {
        public static final int DISMISS_EVENT_ACTION = 1;
        public static final int DISMISS_EVENT_TIMEOUT = 2;
        public static final int DISMISS_EVENT_CONSECUTIVE = 4;

        /** Called once the bar is gone; event is one of the DISMISS_EVENT_ values. Override to react. */
        public void onDismissed(B transientBottomBar, int event) {
            // Nothing to do unless a subclass overrides it.
        }
    }
}
