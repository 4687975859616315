// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: swipe-to-dismiss on a RecyclerView.
// A DOWN picks the row under the finger; a horizontal move past the touch slop in a swipe
// direction the callback allows drags it: each move calls Callback.onChildDraw (which moves the
// row) on a recording canvas whose picture the list draws beneath its rows, so the row follows
// the finger even where nothing is drawn (Robolectric). On UP a row moved by at least half its
// width is reported through Callback.onSwiped, then Callback.clearView. No drag-to-move, no
// settle animation.
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.graphics.Picture;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class ItemTouchHelper {
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private int touchSlop;
    private RecyclerView.ViewHolder selected;
    private float downX;
    private float downY;
    private float dX;
    private boolean swiping;
    /** What the callback drew for the current swipe offset. */
    private Picture swipeDrawing;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView target) {
        if (target == recyclerView) {
            return;
        }
        if (recyclerView != null) {
            finish(false);
            recyclerView.touchHelper = null;
        }
        recyclerView = target;
        if (target != null) {
            touchSlop = ViewConfiguration.get(target.getContext()).getScaledTouchSlop();
            target.touchHelper = this;
        }
    }

    /**
     * Handles one event; returns whether the list takes the gesture: while intercepting only an
     * active swipe, while handling its own touches also a picked row (to get the next events).
     */
    boolean onTouch(MotionEvent event, boolean intercepting) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = rowAt(x, y);
                downX = x;
                downY = y;
                dX = 0f;
                swiping = false;
                return !intercepting && selected != null;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                float moveX = x - downX;
                if (!swiping) {
                    if (Math.abs(moveX) > touchSlop && Math.abs(moveX) > Math.abs(y - downY)
                            && allows(moveX)) {
                        swiping = true;
                        ViewParent parent = recyclerView.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } else if (Math.abs(y - downY) > touchSlop) {
                        // A vertical move is no swipe; let the row keep the gesture.
                        selected = null;
                        return false;
                    }
                }
                if (swiping) {
                    dX = allows(moveX) ? moveX : 0f;
                    Picture picture = new Picture();
                    Canvas canvas = picture.beginRecording(recyclerView.getWidth(), recyclerView.getHeight());
                    // isCurrentlyActive is always true, as there is no recover animation during
                    // which the library passes false.
                    callback.onChildDraw(canvas, recyclerView, selected, dX, 0f, ACTION_STATE_SWIPE, true);
                    picture.endRecording();
                    swipeDrawing = picture;
                    recyclerView.invalidate();
                }
                return swiping || !intercepting;
            case MotionEvent.ACTION_UP:
                boolean took = swiping;
                finish(true);
                return took;
            case MotionEvent.ACTION_CANCEL:
                boolean had = swiping;
                finish(false);
                return had;
            default:
                return swiping;
        }
    }

    void onDraw(Canvas canvas) {
        if (swiping && swipeDrawing != null) {
            canvas.drawPicture(swipeDrawing);
        }
    }

    private boolean allows(float moveX) {
        int swipeFlags = (callback.getMovementFlags(recyclerView, selected) >> 8) & 0xff;
        return (swipeFlags & (moveX > 0 ? RIGHT : LEFT)) != 0;
    }

    private RecyclerView.ViewHolder rowAt(float x, float y) {
        for (int i = recyclerView.getChildCount() - 1; i >= 0; i--) {
            View child = recyclerView.getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x < left + child.getWidth() && y >= top && y < top + child.getHeight()) {
                return recyclerView.holderFor(child);
            }
        }
        return null;
    }

    /** Ends a gesture; a released swipe past half the row width counts as swiped. */
    private void finish(boolean released) {
        RecyclerView.ViewHolder holder = selected;
        boolean wasSwiping = swiping;
        float offset = dX;
        selected = null;
        swiping = false;
        dX = 0f;
        swipeDrawing = null;
        if (holder == null || !wasSwiping) {
            return;
        }
        int width = holder.itemView.getWidth();
        // Only distance counts, at a fixed half width; the library also takes a fast fling and
        // asks Callback.getSwipeThreshold and getSwipeEscapeVelocity.
        if (released && width > 0 && Math.abs(offset) >= width / 2f) {
            // Called at once on release; the library first animates the row off screen.
            callback.onSwiped(holder, offset > 0 ? RIGHT : LEFT);
        }
        callback.clearView(recyclerView, holder);
        recyclerView.invalidate();
    }

    /**
     * onChildDraw is abstract here; the library's default moves the row by setting its
     * translation.
     */
    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        /**
         * Packs the directions one byte per action state: idle (drag | swipe) in bits 0-7,
         * swipe in bits 8-15, drag in bits 16-23. The helper reads the swipe byte.
         */
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (dragFlags | swipeFlags)
                    | (swipeFlags << (8 * ACTION_STATE_SWIPE))
                    | (dragFlags << (8 * ACTION_STATE_DRAG));
        }

        /** Moves the row with the finger. */
        public abstract void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                float dX, float dY, int actionState, boolean isCurrentlyActive);

        /** Puts the row back where it was laid out. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0f);
            viewHolder.itemView.setTranslationY(0f);
        }
    }
}
