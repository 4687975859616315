// Stand-in for androidx.biometric.BiometricPrompt: shows the framework android.hardware.biometrics.BiometricPrompt
// and forwards its callbacks.
package androidx.biometric;

import android.os.CancellationSignal;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

public class BiometricPrompt {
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
                new android.hardware.biometrics.BiometricPrompt.Builder(activity).setTitle(info.title)
                        .setAllowedAuthenticators(info.allowedAuthenticators);
        // The cancellation signal is not kept, so a shown prompt can't be dismissed from code,
        // whereas the library offers cancelAuthentication.
        builder.build().authenticate(new CancellationSignal(), executor,
                new android.hardware.biometrics.BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        callback.onAuthenticationError(errorCode, errString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(android.hardware.biometrics.BiometricPrompt.AuthenticationResult result) {
                        // The result carries no crypto object or authentication type, unlike the
                        // library's.
                        callback.onAuthenticationSucceeded(new AuthenticationResult());
                    }
                });
    }

    /**
     * Failed attempts are not forwarded, whereas the library's callback also has
     * onAuthenticationFailed.
     */
    public abstract static class AuthenticationCallback {
        public abstract void onAuthenticationError(int errorCode, CharSequence errString);

        public abstract void onAuthenticationSucceeded(AuthenticationResult result);
    }

    public static class AuthenticationResult {
    }

    public static class PromptInfo {
        private final CharSequence title;
        private final int allowedAuthenticators;

        PromptInfo(CharSequence title, int allowedAuthenticators) {
            this.title = title;
            this.allowedAuthenticators = allowedAuthenticators;
        }

        public static class Builder {
            private CharSequence title;
            private int allowedAuthenticators;

            public Builder setTitle(CharSequence title) {
                this.title = title;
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
                // Without a negative button (not offered here) the prompt needs the device credential.
                if ((allowedAuthenticators & BiometricManager.Authenticators.DEVICE_CREDENTIAL) == 0) {
                    throw new IllegalArgumentException("Negative text must be set and non-empty.");
                }
                return new PromptInfo(title, allowedAuthenticators);
            }
        }
    }
}
