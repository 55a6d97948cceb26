package com.torsazo.android.common.api;

/**
 * Receives the result of a PendingResult once it is ready.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
