// Minimal stand-in for a library token callback internal that only the library-internal branch in TaskRunnable (kind 2) uses; no app job reaches it.
package app.auth;

public final class TokenRequestHandler {
    public final TokenController controller;

    public TokenRequestHandler(TokenController controller) {
        this.controller = controller;
    }
}
