/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): a card held on the watch's secure element.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class UniteAppDetail implements Serializable {
    private final String appID;
    private final String appName;
    private final String appIcon;
    private final String appProviderName;
    private final String cardType;
    private final AppStatus status;
    private final String mPan;
    private final String mPanId;
    private final String sPan;
    private final String callCenterNumber;
    private final String email;
    private final String website;
    private final String apkIcon;
    private final String apkName;
    private final String apkPackageName;
    private final String apkDownloadUrl;
    private final String apkSign;

    public UniteAppDetail(String appID, String appName, String appIcon, String appProviderName, String cardType, AppStatus status, String mPan, String mPanId, String sPan, String callCenterNumber, String email, String website, String apkIcon, String apkName, String apkPackageName, String apkDownloadUrl, String apkSign) {
        this.appID = appID;
        this.appName = appName;
        this.appIcon = appIcon;
        this.appProviderName = appProviderName;
        this.cardType = cardType;
        this.status = status;
        this.mPan = mPan;
        this.mPanId = mPanId;
        this.sPan = sPan;
        this.callCenterNumber = callCenterNumber;
        this.email = email;
        this.website = website;
        this.apkIcon = apkIcon;
        this.apkName = apkName;
        this.apkPackageName = apkPackageName;
        this.apkDownloadUrl = apkDownloadUrl;
        this.apkSign = apkSign;
    }

    public String getAppID() {
        return appID;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppProviderName() {
        return appProviderName;
    }

    public String getCardType() {
        return cardType;
    }

    public AppStatus getStatus() {
        return status;
    }

    public String getMPan() {
        return mPan;
    }

    public String getMPanId() {
        return mPanId;
    }

    public String getSPan() {
        return sPan;
    }

    public String getCallCenterNumber() {
        return callCenterNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getWebsite() {
        return website;
    }

    public String getApkIcon() {
        return apkIcon;
    }

    public String getApkName() {
        return apkName;
    }

    public String getApkPackageName() {
        return apkPackageName;
    }

    public String getApkDownloadUrl() {
        return apkDownloadUrl;
    }

    public String getApkSign() {
        return apkSign;
    }
}
