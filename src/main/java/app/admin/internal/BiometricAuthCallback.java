package app.admin.internal;

/** Biometric prompt callback that runs one action on success and another on error. */
public final class BiometricAuthCallback extends Z.d_2 {
    public final V1.a_2 onSuccess;
    public final V1.a_2 onError;

    public BiometricAuthCallback(V1.a_2 onSuccess, V1.a_2 onError) {
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    /**
     * Every error runs onError; only the error string arrives here.
     */
    @Override // Z.d_2
    public final void A(CharSequence charSequence) {
        W1.h_2.e(charSequence, "errString");
        this.onError.a();
    }

    /**
     * Runs onSuccess for every successful result, whatever it holds.
     */
    @Override // Z.d_2
    public final void B(androidx.biometric.o_2 result) {
        W1.h_2.e(result, "result");
        this.onSuccess.a();
    }
}
