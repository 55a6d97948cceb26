package app.core;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the app's Application from the first screen that attaches to it, for the kids pages that
 * outlive their screen.
 */
public class AppLifecycleHelper {
    public static final AppLifecycleHelper INSTANCE = new AppLifecycleHelper();

    private Application application;

    public synchronized void attach(Context context) {
        if (application == null && context != null) {
            application = (Application) context.getApplicationContext();
        }
    }
}
