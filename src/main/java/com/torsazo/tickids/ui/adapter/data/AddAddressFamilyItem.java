/*
 * Adapter item carrying one boolean family flag that can be set at construction or later. getType
 * always returns the fixed LayoutIds.ADD_ADDRESS_FAMILY constant.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class AddAddressFamilyItem extends BaseItem {
    private boolean isFamily;

    public boolean isFamily() {
        return isFamily;
    }

    public void setFamily(boolean family) {
        isFamily = family;
    }

    /**
     * Leaves isFamily at its default false until setFamily is called.
     */
    public AddAddressFamilyItem(){

    }

    public AddAddressFamilyItem(boolean family) {
        isFamily = family;
    }

    @Override
    public int getType() {
        return LayoutIds.ADD_ADDRESS_FAMILY;
    }
}
