// Stand-in for androidx.appcompat.widget.PopupMenu: the framework android.widget.PopupMenu under the androidx name.
package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

/**
 * Unlike AppCompat's PopupMenu, this subclasses the framework PopupMenu.
 */
public class PopupMenu extends android.widget.PopupMenu {
    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
