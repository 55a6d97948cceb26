/*
 * Stand-in for Google Play services' account-transfer DeviceMetaData (11.x era; account transfer
 * is a sign-in service that can't be had here). A plain holder of the parcelled fields.
 */
package com.google.android.gms.auth.api.accounttransfer;

public class DeviceMetaData {
    public final int versionCode;
    public final boolean lockScreenSolved;
    public final long minAgeOfLockScreen;
    public final boolean challengeAllowed;

    public DeviceMetaData(int versionCode, boolean lockScreenSolved, long minAgeOfLockScreen,
            boolean challengeAllowed) {
        this.versionCode = versionCode;
        this.lockScreenSolved = lockScreenSolved;
        this.minAgeOfLockScreen = minAgeOfLockScreen;
        this.challengeAllowed = challengeAllowed;
    }
}
