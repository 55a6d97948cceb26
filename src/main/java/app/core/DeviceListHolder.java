package app.core;

import android.os.Bundle;

import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The recorders linked on this phone, most recent first, each as the host lists a device: its
 * extras carry the recorder under "params". BleDeviceManager adds a recorder once its link is made.
 */
public class DeviceListHolder {
    private static final DeviceListHolder instance = new DeviceListHolder();

    private final List<Device> devices = new ArrayList<>();

    public static DeviceListHolder getInstance() {
        return instance;
    }

    public synchronized List<Device> getDevices() {
        return new ArrayList<>(devices);
    }

    /** Puts the recorder first, replacing an older entry with the same serial number. */
    public synchronized void add(BleDevice device) {
        for (int i = devices.size() - 1; i >= 0; i--) {
            BleDevice kept = devices.get(i).getExtras().getParcelable("params");
            if (kept != null && kept.getSerialNumber().equals(device.getSerialNumber())) {
                devices.remove(i);
            }
        }
        devices.add(0, new Device(device));
    }

    public static class Device {
        private final Bundle extras = new Bundle();

        public Device(BleDevice device) {
            extras.putParcelable("params", device);
        }

        public Bundle getExtras() {
            return extras;
        }
    }
}
