/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): an update notice of the UnionPay service app: type ("00" none, "01" optional, "02" updating), download url, text.
 */
package com.unionpay.tsmservice.ble.data;

import java.io.Serializable;

public class UpdateInfo implements Serializable {
    private final String type;
    private final String downloadUrl;
    private final String desc;

    public UpdateInfo(String type, String downloadUrl, String desc) {
        this.type = type;
        this.downloadUrl = downloadUrl;
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDesc() {
        return desc;
    }
}
