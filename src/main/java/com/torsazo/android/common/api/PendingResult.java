package com.torsazo.android.common.api;

import java.util.concurrent.TimeUnit;

/**
 * A result that may not be ready yet. It is either awaited on a worker thread or handed to a
 * callback, and it can be cancelled while it is still pending.
 */
public interface PendingResult<R extends Result> {

    /** Blocks until the result is ready. */
    R await();

    /** Blocks at most the given time; on timeout the result carries a timeout status. */
    R await(long time, TimeUnit unit);

    void cancel();

    boolean isCanceled();

    /** The callback runs once, when the result is ready (at once if it already is). */
    void setResultCallback(ResultCallback<? super R> callback);

    /** Like setResultCallback, but a result not ready within the time is delivered as a timeout. */
    void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit);
}
