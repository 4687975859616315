/*
 * ItemTouchHelper callback for the instance list that lets rows swipe left or right to remove
 * their instance and disallows drag. While a row is swiped, onChildDraw paints a rounded
 * background inset by the dX and dY fields, plus an icon on the side that is revealed. On the
 * first active frame it also lifts the row above every sibling and keeps the old elevation in the
 * view tag tag_swipe_z. clearView reads that tag back, so onChildDraw and clearView must use the
 * same tag id.
 */
package app.admin.internal;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.R;

import java.util.List;

// ── Swipe Action Callback ──
public final class SwipeActionCallback extends ItemTouchHelper.Callback {
    public final InstanceListActivity activity;
    /**
     * These fields are insets of the painted background from the row edges, not swipe offsets;
     * onChildDraw's parameters of the same names shadow them, so the insets are reached only
     * through this.dX and this.dY.
     */
    public final float dX;
    public final float dY;
    public final float cornerRadius;
    public final Paint paint;
    /**
     * May be null, in which case only the rounded background is painted.
     */
    public final Drawable icon;

    public SwipeActionCallback(InstanceListActivity activity, float dX, float dY, float cornerRadius, Paint paint,
            Drawable icon) {
        this.activity = activity;
        this.dX = dX;
        this.dY = dY;
        this.cornerRadius = cornerRadius;
        this.paint = paint;
        this.icon = icon;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Rows swipe either way (onChildDraw draws both signs of dX); there is no drag.
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Either direction removes the row's instance; removeInstance offers the undo snackbar.
        List items = activity.adapter.items;
        // The position is NO_POSITION (-1) when the holder is not bound; the upper check covers an
        // adapter list that shrank before the swipe ended.
        int position = viewHolder.getBindingAdapterPosition();
        if (position >= 0 && position < items.size()) {
            activity.removeInstance((Instance) items.get(position));
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Undoes the lift made in onChildDraw and the translation it applied.
        View itemView = viewHolder.itemView;
        // Elevation is restored only when a Float was saved, but the tag is cleared in any case,
        // so the next swipe records a fresh value.
        Object saved = itemView.getTag(R.id.tag_swipe_z);
        if (saved instanceof Float) {
            ViewCompat.setElevation(itemView, (Float) saved);
        }
        itemView.setTag(R.id.tag_swipe_z, null);
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX,
            float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        float maxZ = 0.0F;
        // The background is painted only during a swipe and only when the row is actually
        // off-centre.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX != 0.0F) {
            // The rectangle covers the whole row minus the insets, for example 8..392 for a row
            // from 0 to 400 with inset 8; the row drawn over it hides everything except the
            // revealed part.
            c.drawRoundRect(
                    itemView.getLeft() + this.dX, itemView.getTop() + this.dY,
                    itemView.getRight() - this.dX, itemView.getBottom() - this.dY,
                    cornerRadius, cornerRadius, paint);
            Drawable drawable = icon;
            if (drawable != null) {
                // This centres the icon vertically: a 96-pixel row with a 24-pixel icon gives top
                // + 36.
                int top = itemView.getTop() + (itemView.getHeight() - drawable.getIntrinsicHeight()) / 2;
                int left;
                if (dX > 0.0F) {
                    // For a right swipe the icon starts one icon width past the inset: left 0,
                    // inset 8 and width 24 place it at 32..56.
                    left = itemView.getLeft() + (int) this.dX + drawable.getIntrinsicWidth();
                } else {
                    // For a left swipe the position mirrors the right-swipe case: right 400, inset
                    // 8 and width 24 give 400 - 8 - 48 = 344, so the icon spans 344..368.
                    left = itemView.getRight() - (int) this.dX - drawable.getIntrinsicWidth() * 2;
                }
                drawable.setBounds(left, top, left + drawable.getIntrinsicWidth(), top + drawable.getIntrinsicHeight());
                drawable.draw(c);
            }
        }

        // Lift the swiped item above its siblings; its previous elevation is kept in a tag.
        if (isCurrentlyActive && itemView.getTag(R.id.tag_swipe_z) == null) {
            // This is the row's elevation before the lift, which clearView puts back.
            Float saved = ViewCompat.getElevation(itemView);
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View sibling = recyclerView.getChildAt(i);
                if (sibling != itemView) {
                    float z = ViewCompat.getElevation(sibling);
                    if (z > maxZ) {
                        maxZ = z;
                    }
                }
            }
            // For example, siblings at 2 and 4 lift the row to 5; if no sibling is above 0, the
            // row gets 1.
            ViewCompat.setElevation(itemView, maxZ + 1.0F);
            // The non-null tag stops later frames of the same swipe from lifting again and from
            // overwriting the saved value.
            itemView.setTag(R.id.tag_swipe_z, saved);
        }

        // Translation is applied on every frame, including frames where dX is 0, so the row
        // follows the finger and settles back.
        itemView.setTranslationX(dX);
        itemView.setTranslationY(dY);
    }
}
