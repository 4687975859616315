/*
 * Long-press handler for an instance card. It shows the adapter's action menu for the bound
 * instance, anchored on the row's overflow button rather than on the pressed card.
 */
package app.admin.internal;

import android.view.View;

public final /* synthetic */ class InstanceLongClickListener implements View.OnLongClickListener {
    public final /* synthetic */ InstanceAdapter adapter;
    public final /* synthetic */ Instance instance;
    public final /* synthetic */ InstanceViewHolder holder;

    public /* synthetic */ InstanceLongClickListener(InstanceAdapter adapter, Instance instance, InstanceViewHolder holder) {
        this.adapter = adapter;
        this.instance = instance;
        this.holder = holder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        InstanceMenuPresenter menuOpener = this.adapter.menuOpener;
        menuOpener.invoke(this.instance, this.holder.binding.overflowButton);
        // Returning true consumes the long-press, so no ordinary click is fired when the finger
        // lifts.
        return true;
    }
}
