/*
 * Adapter item wrapping one NezhaKidsProto.KidsData, set only in the constructor, and typed as
 * LayoutIds.TICKIDS_FRIEND.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.proto.NezhaKidsProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class TickidsFriendItem extends BaseItem {
    private NezhaKidsProto.KidsData kidsData;
    /**
     * Leaves kidsData null, so getKidsData returns null for items built this way.
     */
    public TickidsFriendItem(){

    }
    public TickidsFriendItem(NezhaKidsProto.KidsData kidsData) {
        this.kidsData=kidsData;
    }

    public NezhaKidsProto.KidsData getKidsData() {
        return kidsData;
    }

    @Override
    public int getType() {
        return LayoutIds.TICKIDS_FRIEND;
    }
}
