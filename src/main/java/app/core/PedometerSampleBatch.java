package app.core;

/**
 * A batch of samples a pedometer sent: the first sample's time (UTC), the step between samples,
 * how many batches remain and how many this upload holds. Each kind of sample is a subclass with
 * its own list, so the parser tells them apart by class.
 */
public class PedometerSampleBatch {
    public String deviceId;
    public String broadcastId;
    public long utc;
    public int deltaUtc;
    public int remainCount;
    public int currentUploadingCount;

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

}
