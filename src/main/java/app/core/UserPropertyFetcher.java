package app.core;

import android.os.RemoteException;
import android.text.TextUtils;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcnl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A Runnable that fetches user properties from the MeasurementService taken from AppService and
 * publishes the list in a shared AtomicReference. It then notifies on that reference's monitor, so
 * a caller waiting on it wakes up. An empty origin queries by property name and app id and passes
 * the listener along; a non-empty origin queries by origin. An unavailable service or a
 * RemoteException stores an empty list and logs an error.
 */
public final class UserPropertyFetcher implements Runnable {

    public String origin;
    public String propertyName;
    public String appId;
    public boolean includeInternal;
    public zzcif listener;
    public AtomicReference resultHolder;
    public AppService service;

    public UserPropertyFetcher(AppService service, AtomicReference resultHolder, String origin, String propertyName, String appId, boolean includeInternal, zzcif listener) {
        this.service = service;
        this.resultHolder = resultHolder;
        this.origin = origin;
        this.propertyName = propertyName;
        this.appId = appId;
        this.includeInternal = includeInternal;
        this.listener = listener;
    }

    @Override
    public final void run() {
        // The holder's monitor must be held here because the finally block calls notify on it, and
        // the waiting caller waits on the same object.
        synchronized (this.resultHolder) {
            try {
                MeasurementService s = AppService.getMeasurementService(this.service);
                if (s != null) {
                    List<zzcnl> userProperties;
                    if (TextUtils.isEmpty(this.origin)) {
                        userProperties = s.getUserProperties(this.propertyName, this.appId, this.includeInternal, this.listener);
                    } else {
                        userProperties = s.getUserPropertiesByOrigin(this.origin, this.propertyName, this.appId, this.includeInternal);
                    }
                    this.resultHolder.set(userProperties);
                    // Service use is recorded only after a successful fetch.
                    AppService.recordServiceUse(this.service);
                } else {
                    // The origin is passed through ServiceLog.safeId before it is logged.
                    this.service.getLog().error().log("Failed to get user properties", ServiceLog.safeId(this.origin), this.propertyName, this.appId);
                    this.resultHolder.set(Collections.emptyList());
                }
            } catch (RemoteException e) {
                this.service.getLog().error().log("Failed to get user properties", ServiceLog.safeId(this.origin), this.propertyName, e);
                // Only RemoteException is caught. Any other exception still reaches the finally
                // notify, but leaves the holder unset.
                this.resultHolder.set(Collections.emptyList());
            } finally {
                // Waiters on the result holder are woken on every path.
                this.resultHolder.notify();
            }
        }
    }
}
