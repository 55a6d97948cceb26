package app.core;

import android.content.Context;

/**
 * Creator of {@link LifecycleListener2} instances.
 */
public interface ClientFactory {
    /**
     * Creates a new {@link LifecycleListener2} instance.
     */
    LifecycleListener2 create(Context context, LifecycleListener2.Listener listener);
}
