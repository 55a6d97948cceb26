/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): a sent SMS activation code and its expiry note.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class SMSAuthCode implements Serializable {
    private final String expireNote;

    public SMSAuthCode(String expireNote) {
        this.expireNote = expireNote;
    }

    public String getExpireNote() {
        return expireNote;
    }
}
