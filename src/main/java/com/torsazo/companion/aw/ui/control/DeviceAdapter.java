/*
 * Shows a list of DeviceItem objects as rows of the item_list_device layout, filling each row's
 * name, room and icon from the item.
 */
package com.torsazo.companion.aw.ui.control;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.SmartDeviceUtils;

public class DeviceAdapter extends BaseQuickAdapter<DeviceItem, BaseViewHolder> {

    public DeviceAdapter(List<DeviceItem> data) {
        super(R.layout.item_list_device, data);
    }

    /**
     * Called for each row being bound; the icon is looked up from the item's displayType, not its
     * type, so only a change of displayType changes the icon.
     */
    @Override public void convert(BaseViewHolder helper, DeviceItem item) {
        helper.setText(R.id.tv_device_display_name, item.name);
        helper.setText(R.id.tv_device_room, item.room);
        helper.setImageResource(R.id.iv_device_icon, SmartDeviceUtils.getDeviceIcon(item.displayType));
    }
}
