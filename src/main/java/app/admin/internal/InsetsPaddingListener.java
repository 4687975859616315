/*
 * Sets a view's padding to its base padding plus the system bar and display cutout insets, on the
 * sides chosen by the three flags; padHorizontal covers left and right together.
 */
package app.admin.internal;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import kotlin.jvm.internal.Intrinsics;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final int[] basePadding;
    public final boolean padHorizontal;
    public final boolean padTop;
    public final boolean padBottom;

    public InsetsPaddingListener(int[] basePadding, boolean padHorizontal, boolean padTop, boolean padBottom) {
        this.basePadding = basePadding;
        this.padHorizontal = padHorizontal;
        this.padTop = padTop;
        this.padBottom = padBottom;
    }

    @Override // OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Intrinsics.checkNotNullParameter(view, "view");
        // 135 = systemBars | displayCutout.
        Insets insets = windowInsets.getInsets(135);
        Intrinsics.checkNotNullExpressionValue(insets, "getInsets(...)");
        // basePadding is read in left, top, right, bottom order and must hold at least four
        // values. For example, base {16, 8, 16, 8} with padTop only and a top inset of 48 gives a
        // top padding of 56 and leaves the other sides unchanged.
        int[] base = this.basePadding;
        view.setPadding(base[0] + (this.padHorizontal ? insets.left : 0), base[1] + (this.padTop ? insets.top : 0), base[2] + (this.padHorizontal ? insets.right : 0), base[3] + (this.padBottom ? insets.bottom : 0));
        // The insets are returned unconsumed, so child views still receive them.
        return windowInsets;
    }
}
