package com.torsazo.android.common.api;

/**
 * Something that holds resources until release() is called.
 */
public interface Releasable {
    void release();
}
