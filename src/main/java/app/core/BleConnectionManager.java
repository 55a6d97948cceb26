package app.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;

import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.ble.fastble.data.BleScanState;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The earbud screens' view of the BLE link: BleManager's connections and scan under the names
 * these screens use, plus named maps that outlive one screen or controller.
 */
public class BleConnectionManager {

    private static volatile BleConnectionManager instance;

    private final Map<String, Map<?, ?>> maps = new ConcurrentHashMap<>();
    private volatile BleDevice activeDevice;

    public static BleConnectionManager getInstance() {
        if (instance == null) {
            synchronized (BleConnectionManager.class) {
                if (instance == null) {
                    instance = new BleConnectionManager();
                }
            }
        }
        return instance;
    }

    private static BleManager ble() {
        return BleManager.getInstance();
    }

    /** The shared map under this name, made on first use. */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> getMap(String name) {
        return (Map<K, V>) maps.computeIfAbsent(name, key -> new ConcurrentHashMap<>());
    }

    /** The shared map under this name that keeps only its newest maxSize entries. */
    @SuppressWarnings("unchecked")
    public <K, V> Map<K, V> getLimitedMap(String name, int maxSize) {
        return (Map<K, V>) maps.computeIfAbsent(name, key -> Collections.synchronizedMap(new LinkedHashMap<K, V>() {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > maxSize;
            }
        }));
    }

    /** The device the settings screen acts on. */
    public void setActiveDevice(BleDevice device) {
        activeDevice = device;
    }

    public boolean isBluetoothEnabled() {
        return ble().isBluetoothEnabled();
    }

    public BluetoothManager getBluetoothManager() {
        return ble().getBluetoothManager();
    }

    public void scan(BleScanCallback callback) {
        ble().startScan(callback);
    }

    public void cancelScan() {
        ble().stopScan();
    }

    public BleScanState getScanState() {
        return ble().getScanState();
    }

    public BleDevice convertBleDevice(BluetoothDevice device) {
        return ble().findBleDevice(device);
    }

    public BleDevice getBleDevice(String mac) {
        return ble().findBleDevice(ble().getRemoteDevice(mac));
    }

    /** The device known under the address, or null. */
    public BleDevice getDevice(String mac) {
        return ble().getBleDevice(mac);
    }

    public BluetoothGatt connect(BleDevice device, BleConnectCallback callback) {
        return ble().connect(device, callback);
    }

    public BluetoothGatt connectByMac(String mac, BleConnectCallback callback) {
        return ble().connect(mac, callback);
    }

    public void disconnect(BleDevice device) {
        ble().disconnect(device);
    }

    public void disconnectAll() {
        ble().disconnect();
    }

    /** Forgets the device's connection and closes its GATT without reporting to its callback. */
    public void clearConnection(BleDevice device) {
        ble().removeCallbacks(device);
    }

    public void removeCallbacks(BleDevice device) {
        ble().removeCallbacks(device);
    }

    public BluetoothGatt getBluetoothGatt(BleDevice device) {
        return ble().getBluetoothGatt(device);
    }

    public int getConnectState(BleDevice device) {
        return ble().getConnectState(device);
    }

    public boolean isConnected(BleDevice device) {
        return ble().isConnected(device);
    }

    public boolean isMacConnected(String mac) {
        return ble().isConnected(mac);
    }

    public List<BleDevice> getConnectedDevices() {
        return ble().getConnectedDevices();
    }

    public void read(BleDevice device, String serviceUuid, String charUuid, BleReadCallback callback) {
        ble().read(device, serviceUuid, charUuid, callback);
    }
}
