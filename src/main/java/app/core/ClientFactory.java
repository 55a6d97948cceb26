package app.core;

import android.content.Context;

import com.bumptech.glide.manager.ConnectivityMonitor;

/**
 * Creator of {@link ConnectivityMonitor} instances.
 */
public interface ClientFactory {
    /**
     * Creates a new {@link ConnectivityMonitor} instance.
     */
    ConnectivityMonitor create(Context context, ConnectivityMonitor.ConnectivityListener listener);
}
