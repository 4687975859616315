// Minimal stand-in for a library token callback internal that only the library-internal branch in TaskRunnable (kind 2) uses; no app job reaches it.
package app.auth;

import app.work2.AuthToken;

public interface TokenController {
    void handleResult(AuthToken token, int code);
}
