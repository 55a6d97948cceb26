package app.core;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

/**
 * Makes the exception for a failed status (Play services' ApiExceptionUtil under the name the
 * code uses).
 */
public final class StatusUtils {

    private StatusUtils() {
    }

    public static ApiException fromStatus(Status status) {
        return new ApiException(status);
    }
}
