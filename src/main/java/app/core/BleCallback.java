package app.core;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for a BLE scan (start, each device found, finish), BLE data packets and connection
 * state changes.
 */
public interface BleCallback {

  void onScanStart();

  void onFound(BluetoothDevice device, int rssi, byte[] scanRecord);

  void onScanFinish();

  /**
   * 数据回调
   */
  default void onDataReceived(BluetoothDevice device, int dataType, byte[] dataPacket) {
  }

  default void onConnected() {
  }

  default void onDisconnected() {
  }
}
