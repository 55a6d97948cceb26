package app.core;

/**
 * The signed-in account changed: the band gets the user profile again, whose user number comes
 * from the account's wwid.
 */
public final class WwidSync {
    private WwidSync() {
    }

    public static void refresh() {
        UserDataHandler.updateUserInfo(BleState.getInstance(), null);
    }
}
