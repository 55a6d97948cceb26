package app.core;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

/**
 * A room or zone header of the house card (item type 0), with the devices that belong under it.
 */
public class SectionItem extends ExpandableGroupItem<DeviceItem> implements MultiItemEntity {
    public String title;

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
