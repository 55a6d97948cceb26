/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): what a card number's BIN tells: bank, card type, terms url, issuer icon.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class CheckBinCodeInfo implements Serializable {
    private final String bankName;
    private final String cardType;
    private final String tCUrl;
    private final String issuerUrl;

    public CheckBinCodeInfo(String bankName, String cardType, String tCUrl, String issuerUrl) {
        this.bankName = bankName;
        this.cardType = cardType;
        this.tCUrl = tCUrl;
        this.issuerUrl = issuerUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }

    public String getTCUrl() {
        return tCUrl;
    }

    public String getIssuerUrl() {
        return issuerUrl;
    }
}
