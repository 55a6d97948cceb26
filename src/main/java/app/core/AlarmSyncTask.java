package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The stored alarms go to the band.
 */
public class AlarmSyncTask extends BleTask {

    public AlarmSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("alarms", deviceInfo == null ? null : deviceInfo.reminders, aLatch);
    }
}
