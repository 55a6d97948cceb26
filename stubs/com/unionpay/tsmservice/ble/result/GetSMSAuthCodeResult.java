/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the answer of an SMS activation code request.
 */
package com.unionpay.tsmservice.ble.result;

import com.unionpay.tsmservice.ble.data.SMSAuthCode;

import java.io.Serializable;

public class GetSMSAuthCodeResult implements Serializable {
    private final SMSAuthCode smsAuthCode;

    public GetSMSAuthCodeResult(SMSAuthCode smsAuthCode) {
        this.smsAuthCode = smsAuthCode;
    }

    public SMSAuthCode getSmsAuthCode() {
        return smsAuthCode;
    }
}
