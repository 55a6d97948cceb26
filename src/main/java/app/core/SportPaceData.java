package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * A batch of pace samples a pedometer sent during a workout: the first sample's time (UTC), the
 * step between samples, how many batches remain, and each pace.
 */
public class SportPaceData {
    public String deviceId;
    public String broadcastId;
    public long utc;
    public int deltaUtc;
    public int remainCount;
    public int currentUploadingCount;
    public List<Integer> paces = new ArrayList<>();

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

    public void setCurrentUploadingCount(int currentUploadingCount) {
        this.currentUploadingCount = currentUploadingCount;
    }

    public void addPace(int value) {
        paces.add(value);
    }
}
