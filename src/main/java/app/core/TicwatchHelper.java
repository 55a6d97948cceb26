package app.core;

import android.content.Context;

/**
 * Whether the user chose to add a watch from the add-device list, as TicPodHelper keeps it for
 * the earbuds.
 */
public class TicwatchHelper {
    public static void markAdded(Context context) {
        PreferenceUtil.putBoolean(context, "sp_ticwatch_helper", "key_add_ticwatch", true);
    }
}
