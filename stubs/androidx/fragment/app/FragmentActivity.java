// Stand-in for androidx.fragment.app.FragmentActivity: the activity type BiometricPrompt takes; no fragments here.
package androidx.fragment.app;

import androidx.activity.ComponentActivity;

public class FragmentActivity extends ComponentActivity {
}
