/*
 * Static helpers that read and store an IBinder in a Bundle under a key, delegating directly to
 * Bundle.
 */
package app.core;

import android.os.Bundle;
import android.os.IBinder;

public final class BundleBinders {
    public static IBinder getBinder(Bundle bundle, String key) {
        return bundle.getBinder(key);
    }

    public static void putBinder(Bundle bundle, String key, IBinder binder) {
        bundle.putBinder(key, binder);
    }
}
