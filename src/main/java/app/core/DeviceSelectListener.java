package app.core;

import com.torsazo.companion.aw.ui.ticrecorder.triton.ble.BleDevice;

/**
 * Told when a scan has picked the recorder to pair with (BleDeviceManager.addDeviceSelectListener).
 */
public interface DeviceSelectListener {
    void onDeviceSelected(BleDevice device);
}
