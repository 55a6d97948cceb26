/*
 * Holds a failure code and its text as immutable values. It is Serializable, but it is not a
 * Throwable, so it is passed as a value and not thrown.
 */
package com.torsazo.ticpod.ble.fastble.exception;

import java.io.Serializable;

/**
 * Why a Bluetooth LE operation failed: a code and a readable description.
 */
public class BleException implements Serializable {
    private static final long serialVersionUID = 1L;

    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
