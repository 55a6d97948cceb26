/*
 * When the device is connected, queues a five-second sleep and then eleven settings sync tasks on
 * one executor, all sharing a sync key derived from id. If the executor runs tasks one at a time
 * in order, every task waits out the sleep and they run in the listed order; with a pool they may
 * overlap. When the device is not connected, dispatch queues nothing.
 */
package app.core;

import android.os.SystemClock;

import com.torsazo.ticwear.wristband.device.settings.ExecutorFactory;

import java.util.concurrent.Executor;

/**
 * Settings sync dispatcher
 */
public class SettingsSyncDispatcher implements SyncDispatcher {
    public final Executor executor;

    public SettingsSyncDispatcher() {
        // Falls back to the shared executor that ExecutorFactory provides for updating settings.
        this(ExecutorFactory.getInstance().getUpdateSettingsExecutor());
    }

    public SettingsSyncDispatcher(Executor executor) {
        this.executor = executor;
    }

    @Override
    public void dispatch(BleState bleState, final SyncOptions options,
                         final String id) {
        DeviceConnectionHolder deviceConnection = DeviceConnectionHolder.getInstance();
        if (!deviceConnection.isConnected()) {
            return;
        }

        final String syncKey = SyncKeyFactory.create(id);
        executor.execute(SettingsSyncDispatcher::delay);
        executor.execute(new TimeFormatSyncTask(bleState, options, syncKey));
        executor.execute(new UnitSyncTask(bleState, options, syncKey));
        executor.execute(new LanguageSyncTask(bleState, options, syncKey));
        executor.execute(new UserProfileSyncTask(bleState, options, syncKey));
        executor.execute(new GoalSyncTask(bleState, options, syncKey));
        executor.execute(new SleepingTask(bleState, options, syncKey));
        executor.execute(new HeartRateSyncTask(bleState, options, syncKey));
        executor.execute(new SedentaryReminderSyncTask(bleState, options, syncKey));
        executor.execute(new NotificationSyncTask(bleState, options, syncKey));
        executor.execute(new AlarmSyncTask(bleState, options, syncKey));
        executor.execute(new DoNotDisturbSyncTask(bleState, options, syncKey));
    }

    public static void delay() {
        // SystemClock.sleep blocks the executor's thread for 5000 ms and ignores interrupts.
        SystemClock.sleep(5 * 1000L);
    }
}
