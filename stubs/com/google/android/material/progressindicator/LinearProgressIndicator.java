// Stand-in for com.google.android.material.progressindicator.LinearProgressIndicator: the
// framework's horizontal ProgressBar.
package com.google.android.material.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LinearProgressIndicator extends ProgressBar {
    public LinearProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    /** Leaves indeterminate mode and shows the given progress. */
    public void setProgressCompat(int progress, boolean animated) {
        setIndeterminate(false);
        setProgress(progress, animated);
    }
}
