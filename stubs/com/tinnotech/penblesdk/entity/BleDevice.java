/*
 * Stand-in for the Tinnotech pen BLE SDK's BleDevice (vendor SDK, not served; the recorder can't be
 * had): a recorder found by a scan, with what its advertisement and status packets tell.
 * Minified names in callers: h() = getSerialNumber(), d() = getName().
 */
package com.tinnotech.penblesdk.entity;

public class BleDevice {
    private final String name;
    private final String address;
    private String deviceId;
    private String serialNumber;
    private String checkCode;
    private int version;
    private long productType;
    private int connectMode;
    private int audioChannel;
    private boolean noNsAgc;
    private boolean oggAudio;

    public BleDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public long getProductType() {
        return productType;
    }

    public void setProductType(long productType) {
        this.productType = productType;
    }

    public int getConnectMode() {
        return connectMode;
    }

    public void setConnectMode(int connectMode) {
        this.connectMode = connectMode;
    }

    public int getAudioChannel() {
        return audioChannel;
    }

    public void setAudioChannel(int audioChannel) {
        this.audioChannel = audioChannel;
    }

    public boolean isNoNsAgc() {
        return noNsAgc;
    }

    public void setNoNsAgc(boolean noNsAgc) {
        this.noNsAgc = noNsAgc;
    }

    public boolean isOggAudio() {
        return oggAudio;
    }

    public void setOggAudio(boolean oggAudio) {
        this.oggAudio = oggAudio;
    }
}
