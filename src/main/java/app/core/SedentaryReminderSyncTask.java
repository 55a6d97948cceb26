package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The stored sedentary reminders go to the band.
 */
public class SedentaryReminderSyncTask extends BleTask {

    public SedentaryReminderSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("sedentary", deviceInfo == null ? null : deviceInfo.sedentaryInfos, aLatch);
    }
}
