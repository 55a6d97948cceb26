package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * A device-type header of the firmware upgrade list (item type 0), with the devices of that type.
 */
public class DeviceSection extends ExpandableGroupItem<DeviceItem> implements MultiItemEntity {
    public final String name;

    public DeviceSection(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
