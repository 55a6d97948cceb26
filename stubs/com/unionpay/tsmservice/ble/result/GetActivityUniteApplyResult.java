/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the answer of a card apply.
 */
package com.unionpay.tsmservice.ble.result;

import com.unionpay.tsmservice.ble.data.AppUniteApplyRecord;

import java.io.Serializable;

public class GetActivityUniteApplyResult implements Serializable {
    private final AppUniteApplyRecord applyResult;

    public GetActivityUniteApplyResult(AppUniteApplyRecord applyResult) {
        this.applyResult = applyResult;
    }

    public AppUniteApplyRecord getApplyResult() {
        return applyResult;
    }
}
