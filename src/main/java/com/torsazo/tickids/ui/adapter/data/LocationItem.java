/*
 * Adapter item with a fixed name and a toggleable chosen flag, typed as LayoutIds.LOCATION.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class LocationItem extends BaseItem {
    private String mName;

    public LocationItem(String name, boolean choose) {
        mName = name;
        isChoose = choose;
    }

    private boolean isChoose;

    public String getmName() {
        return mName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    @Override
    public int getType() {
        return LayoutIds.LOCATION;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Leaves mName null, and since there is no setter, the name stays null for the item's
     * lifetime.
     */
    public LocationItem(){
        isChoose=false;
    }
}
