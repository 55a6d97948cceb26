package com.torsazo.android.common.json;

/**
 * Marker for the plain classes that are turned into JSON and read back from it by field name.
 */
public interface JsonBean {
}
