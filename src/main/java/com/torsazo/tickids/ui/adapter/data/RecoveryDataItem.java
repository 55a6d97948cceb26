/*
 * Adapter item with no data, whose only behaviour is reporting the LayoutIds.RECOVERY_DATA type.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class RecoveryDataItem extends BaseItem {
    @Override
    public int getType() {
        return LayoutIds.RECOVERY_DATA;
    }
}
