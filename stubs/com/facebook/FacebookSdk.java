package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point (Facebook sign-in is a service that can't be had
 * here): initializing only keeps the application context; nothing talks to Facebook.
 */
public final class FacebookSdk {
    private static Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }
}
