// Stand-in for androidx.core.view.OnApplyWindowInsetsListener: a view's insets listener over WindowInsetsCompat.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
