/*
 * Stand-in for the vendor's firmware-upgrade SDK of the earbuds (a device that can't be had here).
 * Only the Pro+ earbuds' upgrade page starts it (standard and Pro earbuds are upgraded over the GAIA
 * GATT link by OtaUpgrader). With no earbuds to take the firmware, an upgrade that is started never
 * reports progress, an error or completion.
 * Its static side stands in for the band SDK's settings commands: each goes to the band's link
 * stand-in (BleState), which keeps it and answers it. A band firmware upgrade is not run either:
 * no band takes the firmware, so it never reports a stage.
 */
package app.core;

import android.content.Context;
import android.net.Uri;

import com.calrovia.ble.bean.PedometerCallReminderInfo;
import com.calrovia.ble.bean.constant.MessageType;

import java.io.File;

public final class UpgradeManager {

    private static final UpgradeManager INSTANCE = new UpgradeManager();

    private UpgradeManager() {
    }

    public static UpgradeManager getInstance() {
        return INSTANCE;
    }

    public void startUpgrade(Context context, Uri firmware) {
    }

    public static void setNightMode(String macAddress, boolean open, TimeRange2 range, SettingCallback callback) {
        BleState.getInstance().write(macAddress, "night_mode", new Object[]{open, range}, callback);
    }

    public static void setNotificationEnabled(String macAddress, boolean enable, MessageType type, SettingCallback callback) {
        BleState.getInstance().write(macAddress, "notification_" + type, enable, callback);
    }

    public static void setCallReminder(String macAddress, boolean enable, PedometerCallReminderInfo info, SettingCallback callback) {
        BleState.getInstance().write(macAddress, "call_reminder", new Object[]{enable, info}, callback);
    }

    /** The band's screen pages, as DevicePage.toPayload gives them. */
    public static void sendPages(String macAddress, byte[] pages, SettingCallback callback) {
        BleState.getInstance().write(macAddress, "pages", pages, callback);
    }

    /** Which app messages the phone forwards to the band. */
    public static void updateAppMessage(String macAddress, boolean enable, AppMessage message) {
        BleState.getInstance().write(macAddress, "app_message", new Object[]{enable, message}, null);
    }

    public static void upgrade(String macAddress, File firmware, UpgradeListener listener) {
    }

    public static void release() {
    }
}
