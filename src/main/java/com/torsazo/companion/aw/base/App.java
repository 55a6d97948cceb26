package com.torsazo.companion.aw.base;

import android.app.Application;
import android.content.Context;

import app.core.AppContext;

/**
 * The multi-device host's handle on the application: the host runs inside the companion app, so
 * this hands on to the app's one running Application.
 */
public final class App {
    private App() {
    }

    public static Application getInstance() {
        return AppContext.getApplication();
    }

    public static Context getContext() {
        return getInstance();
    }
}
