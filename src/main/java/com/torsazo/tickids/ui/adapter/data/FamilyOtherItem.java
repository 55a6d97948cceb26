/*
 * Adapter item with a fixed name, a toggleable chosen flag and a separately settable otherName,
 * typed as LayoutIds.FAMILY_OTHER.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class FamilyOtherItem extends BaseItem {
    private String mName;

    public FamilyOtherItem(String name, boolean choose) {
        mName = name;
        isChoose = choose;
    }

    private boolean isChoose;
    /**
     * Set only through setOtherName; no constructor assigns it, so it stays null until then.
     */
    private String otherName;

    public String getOtherName() {
        return otherName;
    }

    public String getmName() {
        return mName;
    }

    public boolean isChoose() {
        return isChoose;
    }

    @Override
    public int getType() {
        return LayoutIds.FAMILY_OTHER;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Leaves mName null for good.
     */
    public FamilyOtherItem(){
        isChoose=false;
    }

    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }
}
