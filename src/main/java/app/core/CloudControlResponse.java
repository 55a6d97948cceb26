package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * The smart-home cloud's reply to a command: the device's state after it.
 */
public class CloudControlResponse extends BaseResponse2 {
    public DeviceItem.State state;

    @Override
    public String toString() {
        return "CloudControlResponse{errCode=" + errCode + ", errMsg=" + errMsg + ", state=" + state + '}';
    }
}
