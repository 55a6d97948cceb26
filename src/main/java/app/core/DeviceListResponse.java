package app.core;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices of the signed-in account, as the smart-home cloud lists them.
 */
public class DeviceListResponse extends BaseResponse2 {
    public List<DeviceItem> devices = new ArrayList<>();
}
