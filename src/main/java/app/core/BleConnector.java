/*
 * Holds one live BluetoothGatt, the characteristic picked by the last service check and one
 * OtaDeviceCallback; the synchronized methods send requests and the inner gattCallback relays the
 * platform's answers to that callback. Calls go in order: connect, discoverServices, then
 * checkService or enableNotification, requestMtu, and write, which fails until a characteristic is
 * held. A failed or lost link closes the gatt and clears the characteristic, so the next connect
 * starts from nothing.
 */
package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.UUID;

/**
 * One GATT link to an earbud in OTA mode: connect, discover the OTA service, raise the MTU, turn
 * notifications on, write packets to the data characteristic. Each step answers later through the
 * {@link OtaDeviceCallback}; the methods only tell whether the request could be sent.
 */
public class BleConnector {
  private static final String TAG = "BleConnector";

  /**
   * Null when no link exists; close clears it only when it closes this same gatt.
   */
  private BluetoothGatt gatt;
  /**
   * Set by checkService, which enableNotification also calls, so writes go to whichever
   * characteristic was checked last.
   */
  private BluetoothGattCharacteristic characteristic;
  private OtaDeviceCallback callback;

  private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      Logger2.log(TAG, "onConnectionStateChange status " + status + " state " + newState);
      // Both must hold: a success status with STATE_DISCONNECTED, or STATE_CONNECTED with an error
      // status, counts as not connected.
      boolean connected = status == BluetoothGatt.GATT_SUCCESS
          && newState == BluetoothProfile.STATE_CONNECTED;
      if (!connected) {
        // The failed gatt is closed; close leaves the fields alone if a newer connect has already
        // replaced it, so a late event from an old link cannot wipe a new one.
        close(gatt);
      }
      // The callback is read once into a local, so a removeCallback between the null check and the
      // call cannot make it null.
      OtaDeviceCallback current = callback;
      if (current != null) {
        current.onConnectionStateChanged(connected);
      }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      OtaDeviceCallback current = callback;
      if (current != null) {
        current.onServicesDiscovered(status);
      }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
      OtaDeviceCallback current = callback;
      if (current != null) {
        // The order is swapped here: OtaDeviceCallback takes the status first and the MTU second.
        current.onMtuChanged(status, mtu);
      }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      OtaDeviceCallback current = callback;
      if (current != null) {
        // Every descriptor write is reported as notifications being turned on; enableNotification
        // makes the only descriptor write in this class.
        current.onNotifyEnabled(status);
      }
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
      OtaDeviceCallback current = callback;
      if (current != null) {
        current.onReceive(characteristic.getValue());
      }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      OtaDeviceCallback current = callback;
      if (current != null) {
        current.onWritten(status);
      }
    }
  };

  public void setCallback(OtaDeviceCallback callback) {
    this.callback = callback;
  }

  /**
   * Detaches only the callback that is still current, so an old listener leaving does not remove a
   * newer one.
   */
  public void removeCallback(OtaDeviceCallback callback) {
    if (this.callback == callback) {
      this.callback = null;
    }
  }

  public synchronized boolean connect(Context context, BluetoothDevice device) {
    if (device == null) {
      return false;
    }
    // The previous gatt is closed first, so only one link is held; autoConnect false asks for a
    // direct connect.
    close(gatt);
    gatt = device.connectGatt(context, false, gattCallback);
    return gatt != null;
  }

  /**
   * Asks the link to drop; the callback hears it as a lost connection.
   */
  public synchronized void disconnect() {
    if (gatt != null) {
      gatt.disconnect();
    }
  }

  /**
   * Forgets the data characteristic found on the last discovery.
   */
  public synchronized void reset() {
    characteristic = null;
  }

  public synchronized boolean discoverServices() {
    return gatt != null && gatt.discoverServices();
  }

  /**
   * Whether the discovered services hold the service with this characteristic; keeps the
   * characteristic for writes.
   */
  public synchronized boolean checkService(UUID serviceUuid, UUID characteristicUuid) {
    BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
    characteristic = service == null ? null : service.getCharacteristic(characteristicUuid);
    return characteristic != null;
  }

  public synchronized boolean requestMtu(int mtu) {
    return gatt != null && gatt.requestMtu(mtu);
  }

  public synchronized boolean enableNotification(UUID serviceUuid, UUID characteristicUuid,
      UUID descriptorUuid) {
    // The gatt is not null here, because checkService returned true only with a gatt present.
    if (!checkService(serviceUuid, characteristicUuid)
        || !gatt.setCharacteristicNotification(characteristic, true)) {
      return false;
    }
    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
    if (descriptor == null) {
      return false;
    }
    // Writing the configuration descriptor makes the remote device send notifications;
    // setCharacteristicNotification only turns on local delivery.
    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
    return gatt.writeDescriptor(descriptor);
  }

  public synchronized boolean write(byte[] data) {
    if (gatt == null || characteristic == null) {
      return false;
    }
    characteristic.setValue(data);
    // False when the request could not be queued, for example while another GATT operation is
    // still outstanding; the result arrives through onWritten.
    return gatt.writeCharacteristic(characteristic);
  }

  /**
   * Synchronized as well, since the gatt callback calls it on a binder thread while other methods
   * may hold the lock.
   */
  private synchronized void close(BluetoothGatt g) {
    if (g != null) {
      g.close();
    }
    if (g == gatt) {
      gatt = null;
      characteristic = null;
    }
  }
}
