/*
 * Adapter item wrapping one FamilyProto.ApplyingMember, fixed at construction, with two
 * independent mutable flags, isDealWith and isAgree, and typed as LayoutIds.DEALWITH.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class DealwithItem extends BaseItem {
    private FamilyProto.ApplyingMember mApplyingMember;
    /**
     * Both flags start false, and nothing here ties them together, so isAgree can be true while
     * isDealWith is false.
     */
    private boolean isDealWith=false;
    private boolean isAgree=false;
    public DealwithItem(FamilyProto.ApplyingMember applyingMember) {
        mApplyingMember=applyingMember;
    }

    public boolean isDealWith() {
        return isDealWith;
    }

    public void setDealWith(boolean dealWith) {
        isDealWith = dealWith;
    }

    public boolean isAgree() {
        return isAgree;
    }

    public void setAgree(boolean agree) {
        isAgree = agree;
    }

    public FamilyProto.ApplyingMember getApplyingMember() {
        return mApplyingMember;
    }

    @Override
    public int getType() {
        return LayoutIds.DEALWITH;
    }
}
