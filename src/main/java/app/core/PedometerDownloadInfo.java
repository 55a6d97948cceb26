/*
 * A plain holder with public fields and one unchecking setter for each. Anything the caller never
 * sets stays null, false or 0, so readers must allow for absent values.
 */
package app.core;

/**
 * What a pedometer tells of itself: address, model, software and hardware versions, its heart-rate
 * detection and its time zone (hours from UTC).
 */
public class PedometerDownloadInfo {
    public String mac;
    public String model;
    public String softwareVersion;
    public String hardwareVersion;
    public HrDetectionSetting heartRateCheckingData;
    public boolean heartRateCheckingEnabled;
    /**
     * The start and end times are kept as text exactly as given; nothing here parses or orders
     * them.
     */
    public String heartRateCheckingStartTime;
    public String heartRateCheckingEndTime;
    /**
     * A float, so zones offset by a fraction of an hour fit; for example, 5.5 is five and a half
     * hours ahead of UTC.
     */
    public float timeZone;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setHeartRateCheckingData(HrDetectionSetting heartRateCheckingData) {
        this.heartRateCheckingData = heartRateCheckingData;
    }

    public void setHeartRateCheckingEnabled(boolean heartRateCheckingEnabled) {
        this.heartRateCheckingEnabled = heartRateCheckingEnabled;
    }

    public void setHeartRateCheckingStartTime(String heartRateCheckingStartTime) {
        this.heartRateCheckingStartTime = heartRateCheckingStartTime;
    }

    public void setHeartRateCheckingEndTime(String heartRateCheckingEndTime) {
        this.heartRateCheckingEndTime = heartRateCheckingEndTime;
    }

    public void setTimeZone(float timeZone) {
        this.timeZone = timeZone;
    }
}
