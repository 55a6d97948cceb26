/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the aid of the default card, or null.
 */
package com.unionpay.tsmservice.ble.result;

import java.io.Serializable;

public class GetDefaultCardResult implements Serializable {
    private final String defaultCard;

    public GetDefaultCardResult(String defaultCard) {
        this.defaultCard = defaultCard;
    }

    public String getDefaultCard() {
        return defaultCard;
    }
}
