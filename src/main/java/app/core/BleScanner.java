package app.core;

/**
 * Scans for BLE devices and reports the scan's start, every device found and its end to one
 * callback.
 */
public interface BleScanner {

  void startScan(BleCallback callback);

  void stopScan();

  /**
   * Stops a running scan and forgets the callback.
   */
  void close();
}
