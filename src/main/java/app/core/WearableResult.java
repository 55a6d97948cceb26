/*
 * Immutable pair of a Status and a WearablePayload, returned through getStatus and A. Both hold
 * whatever the constructor received, including null.
 */
package app.core;

import com.google.android.gms.common.api.Status;

public final class WearableResult
implements com.google.android.gms.wearable.a_2.b {
    public final Status status;
    public final WearablePayload result;

    public WearableResult(Status status, WearablePayload result) {
        this.status = status;
        this.result = result;
    }

    @Override
    public final WearablePayload A() {
        return this.result;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }
}
