/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the record of an issued card.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class AppUniteApplyRecord implements Serializable {
    private final String mPanId;
    private final String sPan;
    private final String result;
    private final String mPan;
    private final String appId;
    private final String appIcon;

    public AppUniteApplyRecord(String mPanId, String sPan, String result, String mPan, String appId, String appIcon) {
        this.mPanId = mPanId;
        this.sPan = sPan;
        this.result = result;
        this.mPan = mPan;
        this.appId = appId;
        this.appIcon = appIcon;
    }

    public String getMPanId() {
        return mPanId;
    }

    public String getSPan() {
        return sPan;
    }

    public String getResult() {
        return result;
    }

    public String getMPan() {
        return mPan;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppIcon() {
        return appIcon;
    }
}
