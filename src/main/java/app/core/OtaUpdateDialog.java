package app.core;

import android.app.Activity;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.tickids.device.DeviceInfo;

/**
 * The kids watch's update dialog on the system update page: the new version from the OTA info
 * (name, size, change log) and, once the watch has reported, the version the watch runs.
 */
public class OtaUpdateDialog extends AlertDialog {
    public final OtaInfo otaInfo;
    public final DeviceInfo device;
    public WatchInfo watchInfo;

    public OtaUpdateDialog(Activity activity, OtaInfo otaInfo, DeviceInfo device) {
        super(activity);
        this.otaInfo = otaInfo;
        this.device = device;
        setTitle(StringIds2.ota_update_title);
        setButton(BUTTON_POSITIVE, activity.getString(android.R.string.ok), (dialog, which) -> dismiss());
        updateMessage();
    }

    public void setWatchInfo(WatchInfo watchInfo) {
        this.watchInfo = watchInfo;
        updateMessage();
    }

    private void updateMessage() {
        StringBuilder text = new StringBuilder();
        if (watchInfo != null && watchInfo.versionName != null) {
            text.append(getContext().getString(StringIds2.ota_current_version, watchInfo.versionName)).append('\n');
        }
        if (otaInfo != null) {
            text.append(otaInfo.version).append('\n');
            text.append(getContext().getString(StringIds2.ota_new_version_size,
                    Formatter.formatFileSize(getContext(), otaInfo.size))).append('\n');
            if (otaInfo.changelog != null) {
                text.append(otaInfo.changelog);
            }
        }
        setMessage(text.toString().trim());
    }
}
