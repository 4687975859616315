// Stand-in for androidx.core.view.WindowInsetsCompat: wraps android.view.WindowInsets.
package androidx.core.view;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public final class WindowInsetsCompat {
    private final WindowInsets insets;

    public WindowInsetsCompat(WindowInsets insets) {
        this.insets = insets;
    }

    public WindowInsets toWindowInsets() {
        return insets;
    }

    /**
     * typeMask uses the androidx bits (1 status bars, 2 navigation bars, 4 caption bar, 8 ime,
     * 16 system gestures, 32 mandatory system gestures, 64 tappable element, 128 display cutout,
     * 256 system overlays); 135 = systemBars | displayCutout. Each bit is mapped to the framework type.
     */
    public Insets getInsets(int typeMask) {
        return Insets.toCompatInsets(insets.getInsets(toFrameworkTypes(typeMask)));
    }

    private static int toFrameworkTypes(int typeMask) {
        int[] types = {WindowInsets.Type.statusBars(), WindowInsets.Type.navigationBars(),
                WindowInsets.Type.captionBar(), WindowInsets.Type.ime(), WindowInsets.Type.systemGestures(),
                WindowInsets.Type.mandatorySystemGestures(), WindowInsets.Type.tappableElement(),
                WindowInsets.Type.displayCutout(), WindowInsets.Type.systemOverlays()};
        int result = 0;
        for (int i = 0; i < types.length; i++) {
            if ((typeMask & (1 << i)) != 0) {
                result |= types[i];
            }
        }
        return result;
    }
}
