/*
 * Runs the default adapter's LE scan for one callback at a time: startScan swaps in the callback
 * and starts the scan if none is running, every device found goes to whichever callback is
 * current, and stopScan or close ends the scan and reports its end.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * A {@link BleScanner} on the default Bluetooth adapter's LE scan.
 */
public class BleScannerImpl implements BleScanner {
  private static final String TAG = "BleScannerImpl";

  private final BluetoothAdapter adapter;
  private BleCallback callback;
  private boolean scanning;

  /**
   * One fixed instance, so stopLeScan is handed the same object that startLeScan registered.
   */
  private final BluetoothAdapter.LeScanCallback leScanCallback = this::onLeScan;

  public BleScannerImpl(Context context) {
    adapter = BluetoothAdapter.getDefaultAdapter();
  }

  private void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
    // Read once into a local so the null check and the call use the same callback.
    BleCallback current = callback;
    if (current != null) {
      current.onFound(device, rssi, scanRecord);
    }
  }

  @Override
  public synchronized void startScan(BleCallback callback) {
    // The callback is replaced even with no adapter or a scan already running; a running scan then
    // reports to the new callback with no second onScanStart.
    this.callback = callback;
    if (adapter == null || scanning) {
      return;
    }
    // scanning records whether the system accepted the scan; on false no start is reported and a
    // later startScan tries again.
    scanning = adapter.startLeScan(leScanCallback);
    Logger2.log(TAG, "startScan " + scanning);
    if (scanning) {
      callback.onScanStart();
    }
  }

  @Override
  public synchronized void stopScan() {
    if (adapter == null || !scanning) {
      return;
    }
    adapter.stopLeScan(leScanCallback);
    scanning = false;
    if (callback != null) {
      callback.onScanFinish();
    }
  }

  @Override
  public synchronized void close() {
    stopScan();
    callback = null;
  }
}
