// Stand-in for androidx.appcompat.app.AppCompatActivity: applies AppCompatDelegate's default night mode.
package androidx.appcompat.app;

import android.content.Context;
import android.content.res.Configuration;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Only MODE_NIGHT_YES is applied here, while AppCompat also forces day for MODE_NIGHT_NO.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            // A new Configuration is all undefined; only the night bits override the base.
            Configuration override = new Configuration();
            override.uiMode = Configuration.UI_MODE_NIGHT_YES;
            applyOverrideConfiguration(override);
        }
    }
}
