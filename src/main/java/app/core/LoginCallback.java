package app.core;

/**
 * What a screen hands SocialLoginManager to hear the outcome of a Google or Facebook sign-in.
 */
public interface LoginCallback {

    void onFailed(String reason);
}
