package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/**
 * Hears one switch-on of characteristic notifications: each notified value, the failure, and the
 * completion of the switch-on.
 */
public abstract class PacketCallback {

    public abstract void onData(byte[] bytes);

    public abstract void onError(BleException exception);

    public abstract void onComplete();

}
