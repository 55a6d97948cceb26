package com.torsazo.ticpod.ble.fastble.exception;

/** A BLE failure that is neither a GATT status nor a timeout, e.g. a missing characteristic. */
public class OtherException extends BleException {

    public static final int ERROR_CODE_OTHER = 102;

    public OtherException(String description) {
        super(ERROR_CODE_OTHER, description);
    }
}
