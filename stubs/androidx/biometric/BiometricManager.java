// Stand-in for androidx.biometric.BiometricManager: hands on to android.hardware.biometrics.BiometricManager.
package androidx.biometric;

import android.content.Context;

public final class BiometricManager {
    public static final int BIOMETRIC_SUCCESS = 0;
    public static final int BIOMETRIC_ERROR_NO_HARDWARE = 12;

    /** Same bits as android.hardware.biometrics.BiometricManager.Authenticators. */
    public interface Authenticators {
        int BIOMETRIC_WEAK = 0x00FF;
        int DEVICE_CREDENTIAL = 0x8000;
    }

    private final android.hardware.biometrics.BiometricManager manager;

    private BiometricManager(android.hardware.biometrics.BiometricManager manager) {
        this.manager = manager;
    }

    public static BiometricManager from(Context context) {
        return new BiometricManager(context.getSystemService(android.hardware.biometrics.BiometricManager.class));
    }

    /** The library's no-argument form: whether weak (or stronger) biometrics can be used now. */
    public int canAuthenticate() {
        return canAuthenticate(Authenticators.BIOMETRIC_WEAK);
    }

    /** BIOMETRIC_SUCCESS when the given authenticators can be used now, else an error code. */
    public int canAuthenticate(int authenticators) {
        return manager == null ? BIOMETRIC_ERROR_NO_HARDWARE : manager.canAuthenticate(authenticators);
    }
}
