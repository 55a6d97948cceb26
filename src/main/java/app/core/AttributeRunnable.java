/*
 * Runs on a worker to push one user attribute to the owner's measurement service, or to log an
 * error and drop the data when that service is unavailable.
 */
package app.core;

import com.google.android.gms.internal.zzcif;
import com.google.android.gms.internal.zzcnl;

public final class AttributeRunnable implements Runnable {
    public AppService owner;
    public boolean clearValue;
    public zzcnl localValue;
    public zzcif serviceValue;

    public AttributeRunnable(AppService owner, boolean clearValue, zzcnl localValue, zzcif serviceValue) {
        this.owner = owner;
        this.clearValue = clearValue;
        this.localValue = localValue;
        this.serviceValue = serviceValue;
    }

    @Override
    public final void run() {
        MeasurementService service = AppService.getService(this.owner);
        if (service == null) {
            this.owner.getLogger().getErrorLog().log("Discarding data. Failed to set user attribute");
        } else {
            // When clearValue is set, null is sent in place of localValue. onDataSent is reached
            // only after a send attempt, never on the discard path.
            owner.sendUserAttribute(service, this.clearValue ? null : this.localValue, this.serviceValue);
            AppService.onDataSent(this.owner);
        }
    }
}
