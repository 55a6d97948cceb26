package app.core;

import android.bluetooth.BluetoothDevice;
import android.os.Binder;
import android.os.Handler;

/**
 * A bound service that holds one GATT link to the earbuds and carries GAIA over it. It reports to
 * the added handlers with these message codes: 0 connection state (obj: BluetoothGatt state),
 * 1 bond state (obj: BluetoothDevice bond state), 2 GAIA supported, 3 GAIA data received
 * (obj: byte[]), 4 GAIA ready, 5 GATT ready, 6 GATT message (arg1: type, obj: value), 7 MTU
 * agreed (arg1: the MTU).
 */
public interface BluetoothService {
    int MSG_CONNECTION_STATE = 0;
    int MSG_BOND_STATE = 1;
    int MSG_GAIA_SUPPORT = 2;
    int MSG_GAIA_PACKET = 3;
    int MSG_GAIA_READY = 4;
    int MSG_GATT_READY = 5;
    int MSG_GATT_MESSAGE = 6;
    int MSG_MTU_CHANGED = 7;

    boolean connect(String address);

    void disconnect();

    void close();

    /** Drops the link after Bluetooth was switched off. */
    void handleBluetoothOff();

    int getConnectionState();

    /** The earbud of the GATT link, or null without one. */
    BluetoothDevice getDevice();

    /** Writes one GAIA packet to the earbuds' GAIA command characteristic. */
    boolean sendData(byte[] data);

    void addHandler(Handler handler);

    void removeHandler(Handler handler);

    /** GAIA is usable: the response notifications are on. */
    boolean isReady();

    /** A firmware upgrade runs over this link. */
    boolean isUpgrading();

    void setUpgrading(boolean upgrading);

    /** An upgrade was started on these earbuds and has not completed. */
    boolean hasUpgradeRecord();

    void setUpgradeRecord(boolean record);

    /** The earbuds of the link are a Pro or Pro+ model. */
    boolean isProModel();

    /** What the service returns from onBind. */
    class ServiceBinder extends Binder {
        private final BluetoothService service;

        public ServiceBinder(BluetoothService service) {
            this.service = service;
        }

        public BluetoothService getService() {
            return service;
        }
    }
}
