/*
 * Collects the string resource ids the band screens show: alarms, night mode, screen orientation,
 * wear side, serial number binding, notifications and firmware upgrade steps, each under its
 * resource's name. R is used without an import, so Java resolves it to the R class seen from
 * package app.core, not to com.torsazo.companion.R as StringRes2 imports. Each field copies the
 * int id of the string with the same name.
 */
package app.core;

/**
 * String resource ids under the names the band screens use.
 */
public final class Strings {
    /**
     * The alarm group covers the list entry, the add and edit titles, and the texts for an alarm
     * with no repeat or no tag and with its time set or unset.
     */
    public static final int alarm = R.string.alarm;
    public static final int alarmAddTitle = R.string.alarmAddTitle;
    public static final int alarmEditTitle = R.string.alarmEditTitle;
    public static final int alarmNoRepeat = R.string.alarmNoRepeat;
    public static final int alarmNoTag = R.string.alarmNoTag;
    public static final int alarmTimeSet = R.string.alarmTimeSet;
    public static final int alarmTimeUnset = R.string.alarmTimeUnset;
    public static final int band_notification_title = R.string.band_notification_title;
    public static final int checking_update = R.string.checking_update;
    public static final int done = R.string.done;
    public static final int edit = R.string.edit;
    public static final int firmware_latest = R.string.firmware_latest;
    public static final int help_title = R.string.help_title;
    /**
     * help_url is read like any other string resource, so the address comes from the resources and
     * can be given per locale like other texts.
     */
    public static final int help_url = R.string.help_url;
    /**
     * networkUnavailable and network_unavailable are two resources with their own ids; a screen
     * shows whichever one it reads, so changing one wording leaves the other as it was.
     */
    public static final int networkUnavailable = R.string.networkUnavailable;
    public static final int network_unavailable = R.string.network_unavailable;
    public static final int new_firmware_found = R.string.new_firmware_found;
    public static final int nightModeRange = R.string.nightModeRange;
    public static final int nightModeTitle = R.string.nightModeTitle;
    public static final int notification_title = R.string.notification_title;
    public static final int other_title = R.string.other_title;
    public static final int prefSettingsTitle = R.string.prefSettingsTitle;
    public static final int save_failed = R.string.save_failed;
    public static final int save_succeeded = R.string.save_succeeded;
    public static final int screenHorizontal = R.string.screenHorizontal;
    public static final int screenOrientationTitle = R.string.screenOrientationTitle;
    public static final int screenVertical = R.string.screenVertical;
    /**
     * The sn group has a separate text for each step of binding by serial number (input title,
     * connecting, binding, pairing), plus failure texts for connect, bind and pair.
     */
    public static final int snBindFailed = R.string.snBindFailed;
    public static final int snBinding = R.string.snBinding;
    public static final int snConnectFailed = R.string.snConnectFailed;
    public static final int snConnecting = R.string.snConnecting;
    public static final int snDeviceUnavailable = R.string.snDeviceUnavailable;
    public static final int snInputTitle = R.string.snInputTitle;
    public static final int snPairFailed = R.string.snPairFailed;
    public static final int snPairSuccess = R.string.snPairSuccess;
    public static final int sn_hint = R.string.sn_hint;
    public static final int sport_notification_text = R.string.sport_notification_text;
    public static final int sport_notification_title = R.string.sport_notification_title;
    public static final int state_connected = R.string.state_connected;
    public static final int state_disconnected = R.string.state_disconnected;
    public static final int statusOff = R.string.statusOff;
    public static final int statusOn = R.string.statusOn;
    public static final int unbind_message = R.string.unbind_message;
    public static final int unbind_title = R.string.unbind_title;
    /**
     * The upgrade_ entries hold the texts of the firmware upgrade flow, from preparing, searching
     * and connecting through to success, failure or error.
     */
    public static final int upgrade_connecting_device = R.string.upgrade_connecting_device;
    public static final int upgrade_connecting_upgrade_mode = R.string.upgrade_connecting_upgrade_mode;
    public static final int upgrade_entering_mode = R.string.upgrade_entering_mode;
    public static final int upgrade_error = R.string.upgrade_error;
    public static final int upgrade_failed = R.string.upgrade_failed;
    public static final int upgrade_in_progress = R.string.upgrade_in_progress;
    public static final int upgrade_now = R.string.upgrade_now;
    public static final int upgrade_preparing = R.string.upgrade_preparing;
    public static final int upgrade_progress = R.string.upgrade_progress;
    public static final int upgrade_searching_device = R.string.upgrade_searching_device;
    public static final int upgrade_succeeded = R.string.upgrade_succeeded;
    public static final int wearLeft = R.string.wearLeft;
    public static final int wearRight = R.string.wearRight;
    public static final int wearStyleTitle = R.string.wearStyleTitle;
}
