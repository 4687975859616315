// Stand-in for androidx.recyclerview.widget.RecyclerView: a vertical LinearLayout that shows one
// row per adapter item. Each adapter change rebuilds every row (no recycling, no scrolling);
// an attached ItemTouchHelper gets the touch events and draws its swipe background first.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;

    private Adapter<?> adapter;
    /** Holders of the rows now shown, in child order. */
    final List<ViewHolder> holders = new ArrayList<>();
    ItemTouchHelper touchHelper;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** The rows already stand vertically, as the one layout the app sets, LinearLayoutManager, lays them out. */
    public void setLayoutManager(LayoutManager layout) {
    }

    public void setAdapter(Adapter<?> newAdapter) {
        if (adapter != null) {
            adapter.recyclerView = null;
        }
        adapter = newAdapter;
        if (newAdapter != null) {
            newAdapter.recyclerView = this;
        }
        rebuild();
    }

    /** Drops every row and binds a fresh holder for each item. */
    void rebuild() {
        for (ViewHolder old : holders) {
            old.position = NO_POSITION;
        }
        holders.clear();
        removeAllViews();
        if (adapter != null) {
            adapter.fill(this);
        }
    }

    /** The holder whose row is the given direct child, or null. */
    ViewHolder holderFor(View child) {
        for (ViewHolder holder : holders) {
            if (holder.itemView == child) {
                return holder;
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onTouch(event, true)) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchHelper != null && touchHelper.onTouch(event, false)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (touchHelper != null) {
            touchHelper.onDraw(canvas);
        }
        super.dispatchDraw(canvas);
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView recyclerView;

        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public final void notifyDataSetChanged() {
            refresh();
        }

        /**
         * The position is ignored; the library updates only that row and shifts the positions
         * after it.
         */
        public final void notifyItemRemoved(int position) {
            refresh();
        }

        private void refresh() {
            if (recyclerView != null) {
                recyclerView.rebuild();
            }
        }

        void fill(RecyclerView parent) {
            int count = getItemCount();
            for (int i = 0; i < count; i++) {
                // viewType is always 0; the library passes getItemViewType(position), whose
                // default is also 0.
                VH holder = onCreateViewHolder(parent, 0);
                holder.position = i;
                onBindViewHolder(holder, i);
                parent.holders.add(holder);
                parent.addView(holder.itemView);
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The item position this holder was bound to, or NO_POSITION once its row is gone. */
        public final int getBindingAdapterPosition() {
            return position;
        }
    }

    /** The layout's type; the only kind here is LinearLayoutManager, the vertical list the view already is. */
    public abstract static class LayoutManager {
    }
}
