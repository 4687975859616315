/*
 * Click handler for a card's overflow button. It shows the adapter's action menu for the bound
 * instance, anchored on that row's overflow button, which is the same call the long-press listener
 * makes.
 */
package app.admin.internal;

import android.view.View;

public final /* synthetic */ class InstanceMenuClickListener implements View.OnClickListener {
    public final /* synthetic */ InstanceAdapter adapter;
    public final /* synthetic */ Instance instance;
    public final /* synthetic */ InstanceViewHolder holder;

    public /* synthetic */ InstanceMenuClickListener(InstanceAdapter adapter, Instance instance, InstanceViewHolder holder) {
        this.adapter = adapter;
        this.instance = instance;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        InstanceMenuPresenter menuOpener = this.adapter.menuOpener;
        menuOpener.invoke(this.instance, this.holder.binding.overflowButton);
    }
}
