/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the cards on the secure element.
 */
package com.unionpay.tsmservice.ble.result;

import com.unionpay.tsmservice.ble.data.UniteAppDetail;

import java.io.Serializable;

public class GetUniteAppListResult implements Serializable {
    private final UniteAppDetail[] appList;

    public GetUniteAppListResult(UniteAppDetail[] appList) {
        this.appList = appList;
    }

    public UniteAppDetail[] getAppList() {
        return appList;
    }
}
