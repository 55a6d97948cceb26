/*
 * Mutable holder for one batch of heart-beat records, with device, broadcast, flag, time and count
 * fields, setters, and a toString that lists every field.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

public class HeartBeatData {
    public String broadcastId;
    public int uploadingCount;
    public String deviceId;
    public int flag;
    public int remainCount;
    public long utc;
    /**
     * Raw list that starts empty. Only addHeartBeat fills it, keeping insertion order and allowing
     * duplicates.
     */
    public List heartBeats = new ArrayList<>();

    public void addHeartBeat(HeartBeat heartBeat) {
        this.heartBeats.add(heartBeat);
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUploadingCount(int uploadingCount) {
        this.uploadingCount = uploadingCount;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setRemainCount(int remainCount) {
        this.remainCount = remainCount;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    @Override
    public String toString() {
        // uploadingCount is printed under the label currentUploadingCount.
        return "HeartBeatData [deviceId=" + this.deviceId + ", broadcastId=" + this.broadcastId + ", flag=" + this.flag + ", utc=" + this.utc + ", remainCount=" + this.remainCount + ", currentUploadingCount=" + this.uploadingCount + ", heartBeats=" + this.heartBeats + "]";
    }
}
