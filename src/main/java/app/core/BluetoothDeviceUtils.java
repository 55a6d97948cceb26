package app.core;

import android.bluetooth.BluetoothDevice;

import com.torsazo.companion.setting.CompanionSetting;

import java.lang.reflect.Method;

/**
 * Bond operations that BluetoothDevice has but does not publish, called by reflection.
 */
public final class BluetoothDeviceUtils {
    private static final String TAG = "BluetoothDeviceUtils";

    private BluetoothDeviceUtils() {
    }

    /** Removes the bond with the device; false when it can't be removed. */
    public static boolean removeBond(BluetoothDevice device) {
        return invoke(device, "removeBond");
    }

    /** Stops a bonding that is under way. */
    public static boolean cancelBondProcess(BluetoothDevice device) {
        return invoke(device, "cancelBondProcess");
    }

    public static boolean cancelBond(BluetoothDevice device) {
        return invoke(device, "cancelBondProcess");
    }

    /** A bonded device may be paired again when it is the watch this app paired before. */
    public static boolean canRepair(BluetoothDevice device) {
        String address = CompanionSetting.getDeviceAddress(AppContext.getContext());
        return address != null && address.equalsIgnoreCase(device.getAddress());
    }

    private static boolean invoke(BluetoothDevice device, String name) {
        try {
            Method method = BluetoothDevice.class.getMethod(name);
            Object result = method.invoke(device);
            return result instanceof Boolean && (Boolean) result;
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger2.warn(TAG, name + " failed: " + e);
            return false;
        }
    }
}
