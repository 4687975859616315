// Stand-in for com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton: a MaterialButton (no extend/shrink motion).
package com.google.android.material.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import com.google.android.material.button.MaterialButton;

public class ExtendedFloatingActionButton extends MaterialButton {
    public ExtendedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
