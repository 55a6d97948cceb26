package app.core;

/**
 * What a {@link BleConnector} reports from the earbud's GATT link during a firmware update: the
 * connection, service discovery, MTU, notification set-up, each notification and each write.
 * Statuses are BluetoothGatt status codes.
 */
public interface OtaDeviceCallback {

  void onConnectionStateChanged(boolean connected);

  void onServicesDiscovered(int status);

  void onMtuChanged(int status, int mtu);

  void onNotifyEnabled(int status);

  void onReceive(byte[] data);

  void onWritten(int status);
}
