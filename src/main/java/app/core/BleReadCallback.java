package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Gets the bytes of a characteristic read, or of each notification of a listened characteristic,
 * or the failure. Calls arrive on the main thread.
 */
public abstract class BleReadCallback {

    public abstract void onReadSuccess(byte[] data);

    public abstract void onReadFailure(BleException exception);
}
