/*
 * Adapter item wrapping a single McloudContactProto.Contact, fixed at construction since there is
 * no setter, and typed as LayoutIds.ADDRESS_CONNECT.
 */
package com.torsazo.tickids.ui.adapter.data;

import com.torsazo.tickids.proto.McloudContactProto;
import com.torsazo.tickids.ui.adapter.base.BaseItem;

import app.core.LayoutIds;

public class AddressConnectItem extends BaseItem {
    private McloudContactProto.Contact mContact;
    /**
     * Stores the contact as given, with no null check.
     */
    public AddressConnectItem(McloudContactProto.Contact contact) {
        mContact=contact;
    }

    public McloudContactProto.Contact getContact() {
        return mContact;
    }

    @Override
    public int getType() {
        return LayoutIds.ADDRESS_CONNECT;
    }
}
