// Stand-in for androidx.biometric.BiometricPrompt: shows the framework android.hardware.biometrics.BiometricPrompt
// and forwards its callbacks.
package androidx.biometric;

import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricPrompt {
    public static final int ERROR_NEGATIVE_BUTTON = 13;

    private final FragmentActivity activity;
    private final Executor executor;
    private final AuthenticationCallback callback;

    public BiometricPrompt(FragmentActivity activity, Executor executor, AuthenticationCallback callback) {
        if (activity == null || executor == null || callback == null) {
            throw new IllegalArgumentException("activity, executor and callback must not be null");
        }
        this.activity = activity;
        this.executor = executor;
        this.callback = callback;
    }

    /** Callbacks run on the executor given to the constructor. */
    public void authenticate(PromptInfo info) {
        android.hardware.biometrics.BiometricPrompt.Builder builder =
                new android.hardware.biometrics.BiometricPrompt.Builder(activity).setTitle(info.title);
        if (info.allowedAuthenticators != 0) {
            builder.setAllowedAuthenticators(info.allowedAuthenticators);
        }
        if (info.negativeButtonText != null) {
            builder.setNegativeButton(info.negativeButtonText, executor,
                    (dialog, which) -> callback.onAuthenticationError(ERROR_NEGATIVE_BUTTON, info.negativeButtonText));
        }
        builder.build().authenticate(new CancellationSignal(), executor,
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        callback.onAuthenticationSucceeded(new AuthenticationResult(result.getAuthenticationType()));
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        callback.onAuthenticationFailed();
                    }
                });
    }

    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationError(int errorCode, CharSequence errString);

        public abstract void onAuthenticationSucceeded(AuthenticationResult result);

        /** A rejected attempt; the prompt stays up and a final error or success follows. */
        public void onAuthenticationFailed() {
            // Nothing to undo by default: subclasses that count attempts override this.
        }
    }

    public static class AuthenticationResult {
        private final int authenticationType;

        AuthenticationResult(int authenticationType) {
            this.authenticationType = authenticationType;
        }

        /** The framework's AUTHENTICATION_RESULT_TYPE_* value (1 device credential, 2 biometric). */
        public int getAuthenticationType() {
            return authenticationType;
        }
    }

    public static class PromptInfo {
        private final CharSequence title;
        private final CharSequence negativeButtonText;
        private final int allowedAuthenticators;

        PromptInfo(CharSequence title, CharSequence negativeButtonText, int allowedAuthenticators) {
            this.title = title;
            this.negativeButtonText = negativeButtonText;
            this.allowedAuthenticators = allowedAuthenticators;
        }

        public static class Builder {
            private CharSequence title;
            private CharSequence negativeButtonText;
            private int allowedAuthenticators;

            public Builder setTitle(CharSequence title) {
                this.title = title;
                return this;
            }

            /** Needed unless DEVICE_CREDENTIAL is allowed (then it must stay unset). */
            public Builder setNegativeButtonText(CharSequence text) {
                this.negativeButtonText = text;
                return this;
            }

            public Builder setAllowedAuthenticators(int authenticators) {
                this.allowedAuthenticators = authenticators;
                return this;
            }

            public PromptInfo build() {
                if (TextUtils.isEmpty(title)) {
                    throw new IllegalArgumentException("Title must be set and non-empty.");
                }
                boolean credential = (allowedAuthenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) != 0;
                if (credential == !TextUtils.isEmpty(negativeButtonText)) {
                    throw new IllegalArgumentException(credential
                            ? "Negative text must not be set if device credential authentication is allowed."
                            : "Negative text must be set and non-empty.");
                }
                return new PromptInfo(title, negativeButtonText, allowedAuthenticators);
            }
        }
    }
}
