/*
 * Pending result for a GoogleApiClient call whose failure result is the failing Status itself,
 * with no wrapper object.
 */
package app.core;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

public final class StatusPendingResult extends BasePendingResult {
    public StatusPendingResult(GoogleApiClient client) {
        super(client);
    }

    @Override
    public final ApiResult createFailedResult(Status status) {
        return status;
    }
}
