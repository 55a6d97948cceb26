/*
 * Runnable that, when run, first connects the client LocationTracker.getClient returns for owner
 * and then passes it the stored callback.
 */
package app.core;

import com.google.android.gms.internal.zzcif;

public final  class DeferredCallback implements Runnable {
    public LocationTracker owner;
    public zzcif callback;

    public DeferredCallback(LocationTracker locationTracker, zzcif callback) {
        this.owner = locationTracker;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LocationTracker.getClient(owner).connect();
        LocationTracker.getClient(owner).handleResult(callback);
    }
}
