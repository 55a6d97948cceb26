/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the status code of a card on the secure element.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class AppStatus implements Serializable {
    private final String status;

    public AppStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
