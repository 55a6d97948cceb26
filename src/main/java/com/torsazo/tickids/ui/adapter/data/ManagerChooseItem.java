/*
 * Adapter item pairing one FamilyMember bean with a toggleable chosen flag, typed as
 * LayoutIds.MANAGER_CHOOSE. The member is fixed after construction.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.data.bean.FamilyMember;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class ManagerChooseItem extends BaseItem {
    private FamilyMember member;

    public ManagerChooseItem(FamilyMember member, boolean choose) {
        this.member = member;
        isChoose = choose;
    }

    private boolean isChoose;

    public FamilyMember getMember() {
        return member;
    }

    public boolean isChoose() {
        return isChoose;
    }

    @Override
    public int getType() {
        return LayoutIds.MANAGER_CHOOSE;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }

    /**
     * Leaves member null with no way to set it later, so getMember returns null for items built
     * this way.
     */
    public ManagerChooseItem(){
        isChoose=false;
    }
}
