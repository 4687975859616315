/*
 * Shows one instance's action menu. It inflates the instance_item menu into a new PopupMenu
 * anchored on the given view and sends item clicks to InstanceSelection with the activity and the
 * instance.
 */
package app.admin.internal;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Shows the per-instance action menu anchored to the given view. */
public final class InstanceMenuPresenter implements Function2 {
    public final InstanceListActivity activity;

    public InstanceMenuPresenter(InstanceListActivity instanceListActivity) {
        this.activity = instanceListActivity;
    }

    @Override
    public final Object invoke(Object instance, Object view) {
        // The arguments arrive untyped through Function2. The first must be an Instance and the
        // second a View, or the casts throw.
        Instance selected = (Instance) instance;
        View anchor = (View) view;
        InstanceListActivity activity = this.activity;
        PopupMenu popupMenu = new PopupMenu(activity, anchor);
        popupMenu.getMenuInflater().inflate(R.menu.instance_item, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new InstanceSelection(activity, selected));
        popupMenu.show();
        return Unit.INSTANCE;
    }
}
