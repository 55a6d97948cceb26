/*
 * Sends an in-process broadcast with action "action_device_change", carrying the given device tag
 * in the "device_tag" extra.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public class DeviceChangeBroadcaster {
    public static void sendDeviceChange(String deviceTag, Context context) {
        Intent intent = new Intent("action_device_change");
        intent.putExtra("device_tag", deviceTag);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }
}
