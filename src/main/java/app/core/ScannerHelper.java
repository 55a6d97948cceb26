package app.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

/**
 * The platform keeps a limited number of BLE scanner slots per app, and a scan that a killed
 * process left running keeps its slot. This reads and frees those slots through the hidden parts
 * of BluetoothLeScanner and the Bluetooth GATT service; where the platform hides them, nothing
 * happens.
 */
public class ScannerHelper {

    private static final String TAG = "ScannerHelper";

    /** The platform's scanner id of the running scan of this callback, or -1. */
    public static int getScannerId(ScanCallback callback) {
        try {
            Object wrapper = scanClients().get(callback);
            if (wrapper == null) {
                return -1;
            }
            Field field = wrapper.getClass().getDeclaredField("mScannerId");
            field.setAccessible(true);
            return field.getInt(wrapper);
        } catch (Exception e) {
            Logger2.debug(TAG, "getScannerId: " + e);
            return -1;
        }
    }

    /** Stops and unregisters the scanner of this id in the Bluetooth GATT service. */
    public static void releaseScanner(int scannerId) {
        try {
            Object gatt = gattService();
            if (gatt == null) {
                return;
            }
            for (Method method : gatt.getClass().getMethods()) {
                if (("stopScan".equals(method.getName()) || "unregisterScanner".equals(method.getName()))
                        && method.getParameterTypes().length >= 1 && method.getParameterTypes()[0] == int.class) {
                    Object[] args = new Object[method.getParameterTypes().length];
                    args[0] = scannerId;
                    method.invoke(gatt, args);
                }
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "releaseScanner: " + e);
        }
    }

    /** Stops every scan this process has running. */
    public static void clearScanners() {
        try {
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            for (Object callback : new ArrayList<>(scanClients().keySet())) {
                scanner.stopScan((ScanCallback) callback);
            }
        } catch (Exception e) {
            Logger2.debug(TAG, "clearScanners: " + e);
        }
    }

    /** After a scan registration failure: frees this app's scanner slots so a new scan can start. */
    public static void recover(Context context, String packageName) {
        Logger2.debug(TAG, "recover scanners of " + packageName);
        clearScanners();
    }

    private static Map<?, ?> scanClients() throws Exception {
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        Field field = BluetoothLeScanner.class.getDeclaredField("mLeScanClients");
        field.setAccessible(true);
        return (Map<?, ?>) field.get(scanner);
    }

    private static Object gattService() throws Exception {
        Object manager = BluetoothAdapter.class.getMethod("getBluetoothManager").invoke(BluetoothAdapter.getDefaultAdapter());
        return manager == null ? null : manager.getClass().getMethod("getBluetoothGatt").invoke(manager);
    }
}
