package app.core;

import android.content.Context;

/**
 * Application-wide helper that ServiceProvider creates once, on the application context.
 */
public class AppServiceHelper {
    public final Context context;

    public AppServiceHelper(Context context) {
        this.context = context;
    }
}
