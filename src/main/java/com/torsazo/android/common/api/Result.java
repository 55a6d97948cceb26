package com.torsazo.android.common.api;

/**
 * The outcome of an API call; every result carries the status the call ended with.
 */
public interface Result {
    Status getStatus();
}
