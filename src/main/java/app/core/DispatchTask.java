/*
 * Runnable that hands a stored request and callback to the service returned by
 * LocationTracker.getService(owner), calling prepare on it first so dispatch runs only after that
 * step.
 */
package app.core;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcii;

public final class DispatchTask implements Runnable {
    public LocationTracker owner;
    public zzcii request;
    public zzcif callback;

    public DispatchTask(LocationTracker owner, zzcii request, zzcif callback) {
        this.owner = owner;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void run() {
        LocationTracker.getService(owner).prepare();
        LocationTracker.getService(owner).dispatch(request, callback);
    }
}
