package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * STAND-IN for Google sign-in (Play services sign-in is a service that can't be had here): it
 * keeps the callback and the screen it is attached to; every sign-in fails at once, nobody is
 * signed in.
 */
public final class GoogleLoginHelper {
    private static GoogleLoginHelper instance;

    public LoginCallback callback;
    public FragmentActivity host;

    public static synchronized GoogleLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleLoginHelper();
        }
        return instance;
    }

    public void init(Context context) {
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void attach(FragmentActivity activity) {
        this.host = activity;
    }

    public void login(Activity activity, LoginCallback callback) {
        this.callback = callback;
        callback.onFailed("Google sign-in is not available");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
