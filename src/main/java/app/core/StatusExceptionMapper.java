/*
 * Implements ExceptionConverter by returning whatever StatusUtils.fromStatus builds from the
 * Status.
 */
package app.core;

import com.google.android.gms.common.api.Status;

/**
 * Converts statuses into exceptions.
 */
public final class StatusExceptionMapper implements ExceptionConverter {

    @Override
    public final Exception toException(Status status) {
        return StatusUtils.fromStatus(status);
    }

}
