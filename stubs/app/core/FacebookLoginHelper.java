package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.FacebookSdk;

/**
 * STAND-IN for Facebook sign-in (a service that can't be had here): init starts the Facebook SDK,
 * the callback is kept, and every sign-in fails at once; nobody is signed in.
 */
public final class FacebookLoginHelper {
    private static FacebookLoginHelper instance;

    public LoginCallback callback;

    public static synchronized FacebookLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookLoginHelper();
        }
        return instance;
    }

    public void init(Context context) {
        FacebookSdk.sdkInitialize(context);
    }

    public void prepare() {
    }

    public void setCallback(LoginCallback callback) {
        this.callback = callback;
    }

    public void login(Activity activity, LoginCallback callback) {
        this.callback = callback;
        callback.onFailed("Facebook sign-in is not available");
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
