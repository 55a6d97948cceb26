/*
 * Declares a chainable request that gathers scopes and success, error and completion callbacks
 * over string lists, which start then runs.
 */
package app.core;

import java.util.List;

public interface AuthRequest {
    AuthRequest addScopes(String... scopes);

    AuthRequest setCompleteListener(SuccessCallback<List<String>> listener);

    AuthRequest setErrorListener(ErrorCallback<List<String>> listener);

    AuthRequest setSuccessListener(SuccessCallback<List<String>> listener);

    void start();
}
