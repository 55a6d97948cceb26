/*
 * Adapter item wrapping one NezhaBindProto.RestoreItem, set only in the constructor, and typed as
 * LayoutIds.RESTORE_CHOOSE.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class RestoreChooseItem extends BaseItem {
    private NezhaBindProto.RestoreItem mItem;

    /**
     * Stores the item as given, with no null check.
     */
    public RestoreChooseItem(NezhaBindProto.RestoreItem item) {
        mItem = item;
    }

    public NezhaBindProto.RestoreItem getItem() {
        return mItem;
    }

    @Override
    public int getType() {
        return LayoutIds.RESTORE_CHOOSE;
    }
}
