package app.admin.internal;

import androidx.biometric.BiometricPrompt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/** Biometric prompt callback that runs one action on success and another on error. */
public final class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final Function0<Unit> onSuccess;
    public final Function0<Unit> onError;

    public BiometricAuthCallback(Function0<Unit> onSuccess, Function0<Unit> onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    /**
     * Every error runs onError, whatever its code.
     */
    @Override // BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationError(int errorCode, CharSequence errString) {
        Intrinsics.checkNotNullParameter(errString, "errString");
        this.onError.invoke();
    }

    /**
     * Runs onSuccess for every successful result, whatever it holds.
     */
    @Override // BiometricPrompt.AuthenticationCallback
    public final void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.onSuccess.invoke();
    }
}
