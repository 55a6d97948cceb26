package app.core;

import java.util.Locale;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The phone's language goes to the band.
 */
public class LanguageSyncTask extends BleTask {

    public LanguageSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        send("language", Locale.getDefault().getLanguage(), aLatch);
    }
}
