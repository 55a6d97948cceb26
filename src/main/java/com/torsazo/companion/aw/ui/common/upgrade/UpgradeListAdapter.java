/*
 * Renders the grouped upgrade list, where view type 0 is a device-type header and type 1 is a
 * device row. Each device row looks up a pending NewVersion by its id in the SparseArray shared
 * with UpgradeListActivity. It then shows either the target version in red or the installed
 * version in grey.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.util.SparseArray;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.FirmwareResponse.NewVersion;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import app.core.DeviceSection;
import app.core.SmartDeviceUtils;
import app.core.StreamUtils;

/**
 * 固件升级 list
 */
public class UpgradeListAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public final SparseArray<NewVersion> newVersionSparseArray;

    public UpgradeListAdapter(List<MultiItemEntity> data,
                              SparseArray<NewVersion> newVersions) {
        super(data);
        newVersionSparseArray = newVersions;

        // convert casts by view type, so entities must report item type 0 for DeviceSection and 1
        // for DeviceItem.
        addItemType(0, R.layout.item_upgrade_section);
        addItemType(1, R.layout.item_upgrade_child);
    }

    @Override
    public void convert(BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                DeviceSection section = (DeviceSection) item;
                // Each section name goes through SmartDeviceUtils.getDeviceName to get the label
                // that is shown.
                helper.setText(R.id.tv_section_name, SmartDeviceUtils.getDeviceName(section.name));
                break;
            case 1:
                DeviceItem entity = (DeviceItem) item;
                helper.setText(R.id.tv_device_name, entity.name);

                NewVersion version = newVersionSparseArray.get(entity.id);

                // This is the same test UpgradeListActivity applies to clicks, so a red row is
                // exactly a row that can be tapped to start an update.
                boolean canUpdate = (entity.state.status == 0 &&
                        version != null);
                if (canUpdate) {
                    // upgrade_to is a format string, filled in with the new version after
                    // StreamUtils.formatVersion.
                    String versionString = String.format(
                            App.getContext().getString(R.string.upgrade_to),
                            StreamUtils.formatVersion(version.version));
                    helper.setText(R.id.tv_upgrade_version, versionString);
                    helper.setTextColor(R.id.tv_upgrade_version,
                            App.getContext().getResources().getColor(R.color.color_text_red));
                } else {
                    helper.setText(R.id.tv_upgrade_version,
                            StreamUtils.formatVersion(entity.version));
                    helper.setTextColor(R.id.tv_upgrade_version,
                            App.getContext().getResources().getColor(R.color.color_text_grey));
                }
                break;
        }
    }
}
