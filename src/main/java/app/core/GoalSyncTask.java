package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The user's daily step goal goes to the band.
 */
public class GoalSyncTask extends BleTask {

    public GoalSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        if (deviceInfo == null || deviceInfo.deviceInfo == null) {
            aLatch.countDown();
            return;
        }
        UserDataHandler.syncEncourage(bleState, deviceInfo.deviceInfo, release(aLatch, "goal"));
    }
}
