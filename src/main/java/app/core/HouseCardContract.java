package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The house card's presenter: it toggles a device's power, locally when the plug is found on the
 * home network, else through the cloud.
 */
public interface HouseCardContract {
    void initialize();

    void unsubscribe();

    void toggleDevicePower(int position, DeviceItem item);
}
