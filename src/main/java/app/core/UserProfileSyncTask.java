package app.core;

import java.util.concurrent.CountDownLatch;

/**
 * Settings sync step: The signed-in user's profile (and step goal after it) goes to the band.
 */
public class UserProfileSyncTask extends BleTask {

    public UserProfileSyncTask(BleState bleState, SyncOptions options, String tag) {
        super(bleState, options, tag);
    }

    @Override
    public void execute(DeviceInfoResult deviceInfo, CountDownLatch aLatch) {
        UserDataHandler.updateUserInfo(bleState, release(aLatch, "user_profile"));
    }
}
