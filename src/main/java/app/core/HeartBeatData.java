package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One batch of heartbeat samples from a device. toString labels uploadingCount as
 * currentUploadingCount.
 */
public class HeartBeatData {
    public String broadcastId;
    public int uploadingCount;
    public String deviceId;
    public int flag;
    public int remainCount;
    public long utc;
    /**
     * Raw list that grows with each addHeartBeat. Nothing here clears it.
     */
    public List heartBeats = new ArrayList<>();

    public void addHeartBeat(HeartBeat heartBeat) {
        this.heartBeats.add(heartBeat);
    }

    public void setBroadcastId(String str) {
        this.broadcastId = str;
    }

    public void setUploadingCount(int i) {
        this.uploadingCount = i;
    }

    public void setDeviceId(String str) {
        this.deviceId = str;
    }

    public void setFlag(int i) {
        this.flag = i;
    }

    public void setRemainCount(int i) {
        this.remainCount = i;
    }

    public void setUtc(long j) {
        this.utc = j;
    }

    @Override
    public String toString() {
        return "HeartBeatData [deviceId=" + this.deviceId + ", broadcastId=" + this.broadcastId + ", flag=" + this.flag + ", utc=" + this.utc + ", remainCount=" + this.remainCount + ", currentUploadingCount=" + this.uploadingCount + ", heartBeats=" + this.heartBeats + "]";
    }
}
