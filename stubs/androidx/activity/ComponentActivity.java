// Stand-in for androidx.activity.ComponentActivity: an Activity with result launchers and a back dispatcher.
package androidx.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.util.ArrayList;

public class ComponentActivity extends Activity implements LifecycleOwner {
    // Index in this list = request code. Filled from subclass field initializers, before attach().
    private final ArrayList<Registration<?, ?>> registrations = new ArrayList<>();
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher(this::finish);
    /**
     * This stub never moves the registry through states, so observers get no events, unlike the
     * library, where it follows the activity's lifecycle.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    private static final class Registration<I, O> {
        final ActivityResultContract<I, O> contract;
        final ActivityResultCallback<O> callback;

        Registration(ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
            this.contract = contract;
            this.callback = callback;
        }

        void deliver(int resultCode, Intent data) {
            callback.onActivityResult(contract.parseResult(resultCode, data));
        }
    }

    public final <I, O> ActivityResultLauncher<I> registerForActivityResult(
            ActivityResultContract<I, O> contract, ActivityResultCallback<O> callback) {
        if (contract == null || callback == null) {
            throw new NullPointerException("contract and callback must not be null");
        }
        // Request codes are simply 0, 1, 2 in order of registration, and nothing checks the
        // lifecycle, unlike the library, which throws if registration happens once the activity is
        // STARTED.
        final int requestCode = registrations.size();
        registrations.add(new Registration<>(contract, callback));
        return new ActivityResultLauncher<I>() {
            @Override
            public void launch(I input) {
                launchRegistration(requestCode, contract.createIntent(ComponentActivity.this, input));
            }
        };
    }

    private void launchRegistration(int requestCode, Intent intent) {
        if (ActivityResultContracts.RequestPermission.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            String[] permissions = intent.getStringArrayExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSIONS);
            int[] grants = new int[permissions.length];
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                grants[i] = checkSelfPermission(permissions[i]);
                allGranted &= grants[i] == PackageManager.PERMISSION_GRANTED;
            }
            if (allGranted) {
                // Already held: answer at once, no system dialog.
                registrations.get(requestCode).deliver(RESULT_OK, grantResultIntent(grants));
            } else {
                requestPermissions(permissions, requestCode);
            }
            return;
        }
        // ActivityNotFoundException reaches the caller.
        startActivityForResult(intent, requestCode);
    }

    private static Intent grantResultIntent(int[] grants) {
        return new Intent().putExtra(ActivityResultContracts.RequestPermission.EXTRA_PERMISSION_GRANT_RESULTS, grants);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode >= 0 && requestCode < registrations.size()) {
            registrations.get(requestCode).deliver(resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode >= 0 && requestCode < registrations.size()) {
            registrations.get(requestCode).deliver(RESULT_OK, grantResultIntent(grantResults));
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public final OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        onBackPressedDispatcher.onBackPressed();
    }
}
