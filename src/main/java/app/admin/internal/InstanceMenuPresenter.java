package app.admin.internal;

import android.view.View;

import de.lanriren.adminapp.InstanceListActivity;
import de.lanriren.adminapp.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Shows the per-instance action menu anchored to the given view. */
public final class InstanceMenuPresenter implements Function2 {
    public final InstanceListActivity $tmp0;

    public InstanceMenuPresenter(InstanceListActivity instanceListActivity) {
        this.$tmp0 = instanceListActivity;
    }

    @Override
    public final Object invoke(Object instance, Object v) {
        Instance selected = (Instance) instance;
        View anchor = (View) v;
        InstanceListActivity this$0 = this.$tmp0;
        J0.m_2 popupMenu = new J0.m_2(this$0, anchor);
        l.h_2 menuInflater = new l.h_2(this$0);
        m.m_2 menu = (m.m_2) popupMenu.d;
        menuInflater.inflate(R.menu.instance_item, menu);
        // The selection handler is bound to this instance, so menu actions apply to the row that
        // opened it.
        popupMenu.f = new InstanceSelection(this$0, selected);
        m.w_2 mMenuPopupHelper = (m.w_2) popupMenu.e_2;
        // The popup is shown here through d only when b() returns false. A null anchor e then
        // throws IllegalStateException.
        if (!mMenuPopupHelper.b()) {
            if (mMenuPopupHelper.e == null) {
                throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
            }
            mMenuPopupHelper.d(0, 0, false, false);
        }
        return Unit.INSTANCE;
    }
}
