package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of samples a pedometer sent uncompressed: the first sample's time (UTC), the step
 * between samples, how many batches remain, and the values.
 */
public class NotZippingInfo {
    public String deviceId;
    public String broadcastId;
    public long utc;
    public int deltaUtc;
    public int remainCount;
    public List<Integer> values = new ArrayList<>();

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setDeltaUtc(int deltaUtc) {
        this.deltaUtc = deltaUtc;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void addValue(int value) {
        values.add(value);
    }
}
