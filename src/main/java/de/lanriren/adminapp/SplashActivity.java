/*
 * Shows a splash screen with the app version, then after two seconds runs a SplashRunnable on the
 * main thread. onDestroy removes all pending callbacks, so that runnable cannot fire after the
 * activity is gone.
 */
package de.lanriren.adminapp;

import startup.SplashRunnable;

import app.util.AppUtils;

import app.lang.FailureMarker;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;

import androidx.appcompat.app.AppCompatActivity;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so the delayed runnable runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_splash, null, false);
        TextView versionView = (TextView) ViewBindings.findChildViewById(view, R.id.versionText);
        if (versionView == null) {
            String resourceName = view.getResources().getResourceName(R.id.versionText);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        setContentView(view);
        Object versionName;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Throwable e) {
            versionName = AppUtils.wrapException(e);
        }
        // If getPackageInfo throws, the wrapped failure counts as no version and the text is
        // filled with an empty string.
        String version = (String) (!(versionName instanceof FailureMarker) ? versionName : null);
        versionView.setText(getString(R.string.splash_version, version == null ? "" : version));
        this.handler.postDelayed(new SplashRunnable(1, this), 2000L);
    }

    @Override
    public final void onDestroy() {
        // Passing null clears every callback and message on this handler, including the pending
        // SplashRunnable.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
