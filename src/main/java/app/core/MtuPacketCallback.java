package app.core;

import com.torsazo.ticpod.ble.fastble.exception.BleException;

/** Gets the MTU a device agreed to, or why the request failed. Calls arrive on the main thread. */
public abstract class MtuPacketCallback {

    public abstract void onMtuChanged(int mtu);

    public abstract void onError(BleException exception);
}
