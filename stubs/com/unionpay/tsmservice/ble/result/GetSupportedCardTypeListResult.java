/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the banks and card types that can be issued.
 */
package com.unionpay.tsmservice.ble.result;

import com.unionpay.tsmservice.ble.data.CardTypeListItem;

import java.io.Serializable;

public class GetSupportedCardTypeListResult implements Serializable {
    private final CardTypeListItem[] appList;

    public GetSupportedCardTypeListResult(CardTypeListItem[] appList) {
        this.appList = appList;
    }

    public CardTypeListItem[] getAppList() {
        return appList;
    }
}
