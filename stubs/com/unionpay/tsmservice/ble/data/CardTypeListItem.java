/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): a bank and card type that can be issued.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class CardTypeListItem implements Serializable {
    private final String bankName;
    private final String cardType;

    public CardTypeListItem(String bankName, String cardType) {
        this.bankName = bankName;
        this.cardType = cardType;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardType() {
        return cardType;
    }
}
