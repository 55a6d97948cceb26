package app.core;

import android.app.Activity;

/**
 * Watch device actions of the watch home screen.
 */
public class DeviceHelper {

    /**
     * Records that the user asked to delete the paired watch; the deletion itself follows the
     * confirm dialog.
     */
    public static void onDeleteWatch(Activity activity) {
        OldTracker.get().trackClick("delete_device");
    }
}
