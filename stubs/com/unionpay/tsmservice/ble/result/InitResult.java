/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the answer of init.
 */
package com.unionpay.tsmservice.ble.result;

import com.unionpay.tsmservice.ble.data.UpdateInfo;

import java.io.Serializable;

public class InitResult implements Serializable {
    private final UpdateInfo updateInfo;

    public InitResult(UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
    }

    public UpdateInfo getUpdateInfo() {
        return updateInfo;
    }
}
