/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the answer of a card activation.
 */
package com.unionpay.tsmservice.ble.result;

import java.io.Serializable;

public class UniteCardActiveResult implements Serializable {
    private final String activeResult;

    public UniteCardActiveResult(String activeResult) {
        this.activeResult = activeResult;
    }

    public String getActiveResult() {
        return activeResult;
    }
}
