package app.core;

/**
 * A pedometer's heart-rate statistics of a time (UTC): the minutes spent in each of three heart-
 * rate ranges.
 */
public class HeartRateStatistics {
    public String deviceId;
    public String broadcastId;
    public long utc;
    public int heartRateRange1;
    public int heartRateRange2;
    public int heartRateRange3;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBroadcastId(String broadcastId) {
        this.broadcastId = broadcastId;
    }

    public void setUtc(long utc) {
        this.utc = utc;
    }

    public void setHeartRateRange1(int heartRateRange1) {
        this.heartRateRange1 = heartRateRange1;
    }

    public void setHeartRateRange2(int heartRateRange2) {
        this.heartRateRange2 = heartRateRange2;
    }

    public void setHeartRateRange3(int heartRateRange3) {
        this.heartRateRange3 = heartRateRange3;
    }
}
