package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The stored night mode (do-not-disturb hours) goes to the band.
 */
public class DoNotDisturbSyncTask extends BleTask {

    public DoNotDisturbSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("night_mode", deviceInfo == null ? null : deviceInfo.nightMode, aLatch);
    }
}
