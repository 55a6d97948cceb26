package com.torsazo.android.common.data;

/**
 * An object that can hand out a copy of itself that no longer changes with its source.
 */
public interface Freezable<T> {
    T freeze();
}
