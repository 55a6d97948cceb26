package app.core;

import com.google.android.gms.common.api.Status;

/**
 * Turns a failed status into the exception that a task fails with (Play services'
 * PendingResultUtil.StatusConverter under the name the code uses).
 */
public interface ExceptionConverter {

    Exception toException(Status status);
}
