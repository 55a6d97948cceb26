package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The stored heart-rate detection mode goes to the band.
 */
public class HeartRateSyncTask extends BleTask {

    public HeartRateSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("heart_rate_mode", deviceInfo == null ? null : deviceInfo.hrDetectionMode, aLatch);
    }
}
