// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout: a FrameLayout around one
// scrolling child. Releasing a downward drag of at least 64 dp that began while the child could
// not scroll up sets refreshing and calls OnRefreshListener.onRefresh. No spinner is drawn.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private static final float TRIGGER_DP = 64f;

    private final int touchSlop;
    private final float triggerDistance;
    private OnRefreshListener listener;
    private OnChildScrollUpCallback scrollUpCallback;
    private boolean refreshing;
    private float startY;
    private boolean tracking;
    private boolean dragging;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = TRIGGER_DP * context.getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        this.scrollUpCallback = callback;
    }

    /** No spinner is drawn, so the progress colours are not kept. */
    public void setColorSchemeResources(int... colorResIds) {
    }

    /** Sets the state only; as in the library, this does not call onRefresh. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    private boolean canChildScrollUp() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (scrollUpCallback != null) {
            return scrollUpCallback.canChildScrollUp(this, child);
        }
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return track(event) && dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return track(event);
    }

    /** Follows a pull gesture; returns whether it may still become a refresh. */
    private boolean track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                dragging = false;
                tracking = isEnabled() && !refreshing && !canChildScrollUp();
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && event.getY() - startY > touchSlop) {
                    dragging = true;
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                // The full finger travel counts here; the library halves the travel past the touch
                // slop (its drag rate) before comparing.
                boolean pulled = tracking && event.getY() - startY >= triggerDistance;
                tracking = false;
                dragging = false;
                if (pulled) {
                    refreshing = true;
                    if (listener != null) {
                        // onRefresh runs at once on release; the library calls it only when the
                        // spinner's move into place ends.
                        listener.onRefresh();
                    }
                }
                return pulled;
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                return false;
            default:
                return tracking;
        }
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }
}
