/*
 * Holds one batch of pedometer heart-rate samples with its timestamp and device identifiers.
 * Samples are appended as ints into an untyped list and rendered as a semicolon-separated string
 * for toString. equals and hashCode use only sendingPeriod and utc. Records with different
 * samples, devices or types therefore compare equal when those two fields match.
 */
package app.core;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class PedometerHeartRateData {
    public int type = 0;
    /**
     * A raw list of boxed Integers. heartRatesToString casts every element to Integer, so any
     * other element type added directly would throw ClassCastException there.
     */
    public List heartRates = new ArrayList();
    @Deprecated
    public int sendingPeriod;
    /**
     * Treated as seconds: setUtc multiplies it by 1000 for measureTime. Assigning this field
     * directly leaves measureTime unchanged.
     */
    public long utc;
    public Date measureTime = new Date();
    public int remainCount;
    public String deviceId;
    public int deltaUtc;
    public String broadcastId;

    public PedometerHeartRateData() {
    }

    public void addHeartRate(int heartRate) {
        this.heartRates.add(heartRate);
    }

    public int getDeltaUtc() {
        return this.deltaUtc;
    }

    public final String heartRatesToString() {
        // A null or empty list yields the literal text "null".
        if (this.heartRates != null && this.heartRates.size() != 0) {
            StringBuffer buffer = new StringBuffer();
            // The loop runs over a snapshot instead of the live list. Samples 72 and 75 produce
            // "72;75;", with a trailing separator.
            List copy = new ArrayList(this.heartRates);
            Iterator iterator = copy.iterator();

            while(iterator.hasNext()) {
                Integer heartRate = (Integer)iterator.next();
                buffer.append(heartRate + ";");
            }

            return buffer.toString();
        } else {
            return "null";
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List getHeartRates() {
        return this.heartRates;
    }

    public long getUtc() {
        return this.utc;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.getClass() != other.getClass()) {
            return false;
        } else {
            PedometerHeartRateData data = (PedometerHeartRateData)other;
            if (this.sendingPeriod != data.sendingPeriod) {
                return false;
            } else {
                return this.utc == data.utc;
            }
        }
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + this.sendingPeriod;
        // Folds the 64-bit utc into 32 bits by XORing its high half into its low half.
        result = result * 31 + (int)(this.utc ^ this.utc >>> 32);
        return result;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUtc(long utc) {
        this.utc = utc;
        // Keeps measureTime in step with utc. For example, utc 60 sets it to 60000 ms after the
        // epoch.
        this.measureTime.setTime(utc * 1000L);
    }

    @Override
    public String toString() {
        return "PedometerHeartRateData [deviceId=" + this.deviceId + ", broadcastId=" + this.broadcastId + ", sendingPeriod=" + this.sendingPeriod + ", utc=" + this.utc + ", remainCount=" + this.remainCount + ", deltaUtc=" + this.deltaUtc + ", heartRates=" + this.heartRatesToString() + ", measureTime=" + this.measureTime + ", type=" + this.type + "]";
    }
}
