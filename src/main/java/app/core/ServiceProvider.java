/*
 * Builds one AppServiceHelper lazily and returns that same cached object on every later call.
 * obtainInstance is synchronized, so concurrent first calls cannot create two helpers.
 */
package app.core;

import android.content.Context;

public final class ServiceProvider {
    public static ServiceProvider INSTANCE = new ServiceProvider();

    public AppServiceHelper cache = null;

    public static AppServiceHelper getInstance(Context context) {
        return INSTANCE.obtainInstance(context);
    }

    public final synchronized AppServiceHelper obtainInstance(Context context) {
        if (cache == null) {
            // The application context is preferred so the cached helper does not keep a
            // shorter-lived context; the passed context is used only when getApplicationContext
            // returns null.
            Context appContext = context.getApplicationContext() != null ?
                    context.getApplicationContext() : context;

            cache = new AppServiceHelper(appContext);
        }

        return cache;
    }
}
