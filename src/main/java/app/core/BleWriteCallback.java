package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Gets the outcome of a BLE characteristic write: the progress of each written packet, or the
 * failure.
 */
public interface BleWriteCallback {

    void onWriteSuccess(int current, int total, byte[] justWrite);

    void onWriteFailure(BleException exception);
}
