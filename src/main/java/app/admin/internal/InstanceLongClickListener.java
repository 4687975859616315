package app.admin.internal;

import android.view.View;
import android.widget.ImageButton;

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
        // The menu is anchored on the overflow button, not the card, so both entry points open it
        // in the same place.
        ImageButton overflowButton = (ImageButton) this.holder.binding.overflowButton;
        menuOpener.invoke(this.instance, overflowButton);
        // Returning true consumes the long press, so the card's click listener does not also fire.
        return true;
    }
}
