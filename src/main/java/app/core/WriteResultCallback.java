package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Gets the outcome of a write that BleManager may split into packets: each packet's success or
 * failure with its number and the packet count, or the failure of the whole write before it starts.
 */
public abstract class WriteResultCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception, int current, int total);

    public abstract void onFailure(BleException exception);
}
