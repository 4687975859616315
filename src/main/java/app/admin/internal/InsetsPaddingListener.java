package app.admin.internal;

import android.view.View;

import Q.p_2;
import Q.q0_2;
import H.c_2;

/**
 * Applies window insets on top of a fixed base padding, choosing per side which insets to add.
 */
public final class InsetsPaddingListener implements p_2 {
    public final int[] basePadding;
    public final boolean padHorizontal;
    public final boolean padTop;
    public final boolean padBottom;

    public InsetsPaddingListener(int[] iArr, boolean padHorizontal, boolean padTop, boolean padBottom) {
        this.basePadding = iArr;
        this.padHorizontal = padHorizontal;
        this.padTop = padTop;
        this.padBottom = padBottom;
    }

    @Override // Q.p_2
    public final q0_2 h(View view, q0_2 windowInsets) {
        W1.h_2.e(view, "view");
        c_2 insets = windowInsets.a.f(135);
        W1.h_2.d(insets, "getInsets(...)");
        int[] iArr = this.basePadding;
        // The order is left, top, right, bottom. Each dispatch restarts from the base, so the
        // insets never add up. Example: base top 16 with inset 24 gives 40 every time.
        view.setPadding(iArr[0] + (this.padHorizontal ? insets.a : 0), iArr[1] + (this.padTop ? insets.b : 0), iArr[2] + (this.padHorizontal ? insets.c : 0), iArr[3] + (this.padBottom ? insets.d : 0));
        // Returned unconsumed, so child views still receive the insets.
        return windowInsets;
    }
}
