/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the answer of a BIN check.
 */
package com.unionpay.tsmservice.ble.result;

import com.unionpay.tsmservice.ble.data.CheckBinCodeInfo;

import java.io.Serializable;

public class CheckBinCodeResult implements Serializable {
    private final CheckBinCodeInfo checkBinCodeInfo;

    public CheckBinCodeResult(CheckBinCodeInfo checkBinCodeInfo) {
        this.checkBinCodeInfo = checkBinCodeInfo;
    }

    public CheckBinCodeInfo getCheckBinCodeInfo() {
        return checkBinCodeInfo;
    }
}
