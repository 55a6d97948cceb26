package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The stored message reminders (which apps, and the call reminder) go to the band.
 */
public class NotificationSyncTask extends BleTask {

    public NotificationSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("notifications", deviceInfo == null ? null : deviceInfo.notifications, aLatch);
        if (deviceInfo != null && deviceInfo.callReminderSetting != null) {
            bleState.write(getMacAddress(), "call_reminder", deviceInfo.callReminderSetting, null);
        }
    }
}
