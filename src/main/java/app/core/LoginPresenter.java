package app.core;

import android.content.Intent;

/**
 * Runs a sign-in for the sign-in page.
 */
public interface LoginPresenter {
    /**
     * Starts a sign-in with the given provider ("qq").
     */
    void start(String type);

    /**
     * Hands on the result of the sign-in provider's own screen.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Drops the pending sign-in; its result is no longer delivered.
     */
    void unsubscribe();
}
