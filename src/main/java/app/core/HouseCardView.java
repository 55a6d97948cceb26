package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The house card as its presenter sees it: a toggle shows the new power state at once
 * (animatePowerState), and a failed one puts back the state the device reports (updatePowerState).
 */
public interface HouseCardView {
    void animatePowerState(DeviceItem device, int position);

    void updatePowerState(DeviceItem device, int position);
}
