/*
 * Adapter item holding one family member, typed as LayoutIds.ADDRESS_FAMILY, that can tell whether
 * that member is the current user by comparing wwids.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.ClipboardUtil;
import app.core.LayoutIds;

public class AddressFamilyItem extends BaseItem {
    private FamilyProto.FamilyMember mFamilyMember;
    /**
     * Leaves the member null, which makes isMe return false.
     */
    public AddressFamilyItem(){

    }
    public AddressFamilyItem(FamilyProto.FamilyMember familyMember) {
        mFamilyMember=familyMember;
    }

    public FamilyProto.FamilyMember getFamilyMember() {
        return mFamilyMember;
    }

    @Override
    public int getType() {
        return LayoutIds.ADDRESS_FAMILY;
    }
    /**
     * True only when a member is set and its wwid equals the value returned by
     * ClipboardUtil.getUserWwid().
     */
    public boolean isMe(){
        if (mFamilyMember!=null){
            String wwid=ClipboardUtil.getUserWwid();
            if (wwid.equals(mFamilyMember.getWwid())){
                return true;
            }
        }
        return false;
    }
}
