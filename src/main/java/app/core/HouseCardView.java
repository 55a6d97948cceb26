package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The house card as its presenter sees it: told when a device's power toggle ends or fails.
 */
public interface HouseCardView {
    void onPowerToggleFinished(DeviceItem item, int position);

    void onPowerToggleFailed(DeviceItem item, int position);
}
