package app.core;

import android.bluetooth.BluetoothDevice;

/**
 * Callbacks for BLE data packets and connection state changes.
 */
public interface BleCallback {

  /**
   * 数据回调
   */
  void onDataReceived(BluetoothDevice device, int dataType, byte[] dataPacket);

  void onConnected();

  void onDisconnected();
}
