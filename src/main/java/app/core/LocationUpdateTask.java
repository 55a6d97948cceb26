/*
 * A Runnable that, when run, gets the tracker's worker through LocationTracker.getWorker and calls
 * prepare. It then gets the worker again and has it process the stored location request and
 * callback.
 */
package app.core;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcnl;

public final class LocationUpdateTask implements Runnable {
    public LocationTracker service;
    public zzcnl locationRequest;
    public zzcif locationCallback;
    
    public LocationUpdateTask(LocationTracker service, zzcnl locationRequest, zzcif locationCallback) {
        this.service = service;
        this.locationRequest = locationRequest;
        this.locationCallback = locationCallback;
    }

    @Override
    public final void run() {
        LocationTracker.getWorker(service)
                .prepare();
        LocationTracker.getWorker(service)
                .process(this.locationRequest, this.locationCallback);
    }
    
}
