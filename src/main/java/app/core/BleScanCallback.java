package app.core;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;

import java.util.List;

/**
 * Gets the course of one BLE scan: its start, each new device, and the list of all devices found
 * when it ends. Calls arrive on the main thread.
 */
public abstract class BleScanCallback {

    public abstract void onScanStarted(boolean success);

    public abstract void onScanning(BleDevice bleDevice);

    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
