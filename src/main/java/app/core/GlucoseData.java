/*
 * Holds one glucose reading in public fields with setters. Besides the reading itself, it carries
 * the device id and broadcast id it came from. Fields stay null or zero until they are set.
 */
package app.core;

import com.calrovia.ble.bean.constant.BloodGlucoseMeasureUnit;

/**
 * A blood glucose reading: its time (UTC), unit and concentration.
 */
public class GlucoseData {
    public String deviceId;
    public String broadcastId;
    public int utc;
    public BloodGlucoseMeasureUnit unit;
    /**
     * The number is in the measure given by unit, and no setter converts between units.
     */
    public float concentration;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUtc(int utc) {
        this.utc = utc;
    }

    public void setUnit(BloodGlucoseMeasureUnit unit) {
        this.unit = unit;
    }

    public void setConcentration(float concentration) {
        this.concentration = concentration;
    }
}
