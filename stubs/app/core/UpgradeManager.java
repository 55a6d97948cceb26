/*
 * Stand-in for the vendor's firmware-upgrade SDK of the earbuds (a device that can't be had here).
 * With no earbuds to take the firmware, an upgrade that is started never reports progress, an error
 * or completion.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

public final class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void startUpgrade(Context context, Uri firmware) {
    }
}
