/*
 * Maps the names the earbud update and pairing screens use to string resource ids. Callers pass
 * these ints to setText or getString instead of naming the generated resource class directly. Each
 * field is a separate resource, so editing one string's text leaves the others unchanged, even
 * where names are close.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * String ids of the earbud firmware-update and pairing screens, under the names those screens use.
 */
public final class OtaStrings {
    /**
     * The box titles and messages come in pairs that share a prefix.
     */
    public static final int box1Message = R.string.box1Message;
    public static final int box1Title = R.string.box1Title;
    public static final int box3Message = R.string.box3Message;
    public static final int box3Title = R.string.box3Title;
    /**
     * cancel, confirm, dialog_confirm and dialog_ignore are four separate resources, so a dialog
     * must pick the id its layout expects.
     */
    public static final int cancel = R.string.cancel;
    public static final int changelogTitle = R.string.changelogTitle;
    public static final int confirm = R.string.confirm;
    public static final int connectTimeoutMessage = R.string.connectTimeoutMessage;
    public static final int connectTimeoutTitle = R.string.connectTimeoutTitle;
    /**
     * current_version_label and version_format are distinct ids; only version_format is given a
     * format argument here, by OtaStartFragment.
     */
    public static final int current_version_label = R.string.current_version_label;
    public static final int dialog_confirm = R.string.dialog_confirm;
    public static final int dialog_ignore = R.string.dialog_ignore;
    public static final int enable_bluetooth_message = R.string.enable_bluetooth_message;
    public static final int finish = R.string.finish;
    public static final int finishMessage = R.string.finishMessage;
    public static final int finishTitle = R.string.finishTitle;
    /**
     * go_settings and go_to_settings are separate strings and are not interchangeable ids.
     */
    public static final int go_settings = R.string.go_settings;
    public static final int go_to_settings = R.string.go_to_settings;
    /**
     * The guide page sets guide_title_left and guide_subtitle_left as its two texts;
     * guide_title_right is a separate id.
     */
    public static final int guide_subtitle_left = R.string.guide_subtitle_left;
    public static final int guide_title_left = R.string.guide_title_left;
    public static final int guide_title_right = R.string.guide_title_right;
    public static final int inCaseCancel = R.string.inCaseCancel;
    public static final int inCaseContinue = R.string.inCaseContinue;
    /**
     * The left and right ids come in matching pairs. Code that picks a side must choose both
     * members of the pair from the same side.
     */
    public static final int left_ear_ota_complete = R.string.left_ear_ota_complete;
    public static final int left_ear_ota_failure = R.string.left_ear_ota_failure;
    public static final int location_permission_rationale = R.string.location_permission_rationale;
    public static final int location_service_disabled = R.string.location_service_disabled;
    public static final int location_service_off_message = R.string.location_service_off_message;
    public static final int low_battery_left = R.string.low_battery_left;
    public static final int low_battery_right = R.string.low_battery_right;
    public static final int noticeContent = R.string.noticeContent;
    public static final int noticeTitle = R.string.noticeTitle;
    /**
     * The ota_ ids are separate from the status_ and upgrade ids further down, so each screen's
     * text can change on its own.
     */
    public static final int ota_failed_message = R.string.ota_failed_message;
    public static final int ota_failed_title = R.string.ota_failed_title;
    public static final int ota_success_title = R.string.ota_success_title;
    public static final int ota_title = R.string.ota_title;
    public static final int pair_permission_title = R.string.pair_permission_title;
    public static final int permission_cancel = R.string.permission_cancel;
    public static final int permission_confirm = R.string.permission_confirm;
    public static final int permission_denied_format = R.string.permission_denied_format;
    public static final int permission_message = R.string.permission_message;
    public static final int permission_title = R.string.permission_title;
    /**
     * remainingTimeFormat and permission_denied_format are ids like the rest; the arguments they
     * take depend on their string resources.
     */
    public static final int remainingTimeFormat = R.string.remainingTimeFormat;
    public static final int retry = R.string.retry;
    public static final int right_ear_ota_complete = R.string.right_ear_ota_complete;
    public static final int right_ear_ota_failure = R.string.right_ear_ota_failure;
    public static final int stageFinishedHint = R.string.stageFinishedHint;
    public static final int stageStartHint = R.string.stageStartHint;
    /**
     * The status_ ids form one group of separate resources, one per status name.
     */
    public static final int status_connect_failed = R.string.status_connect_failed;
    public static final int status_connected = R.string.status_connected;
    public static final int status_connecting = R.string.status_connecting;
    public static final int status_disconnected = R.string.status_disconnected;
    public static final int status_ota_complete = R.string.status_ota_complete;
    public static final int status_ota_config_failed = R.string.status_ota_config_failed;
    public static final int status_ota_failed = R.string.status_ota_failed;
    public static final int status_ota_in_progress = R.string.status_ota_in_progress;
    public static final int status_scanning = R.string.status_scanning;
    public static final int success_title = R.string.success_title;
    public static final int topBarTitle = R.string.topBarTitle;
    public static final int update_dialog_message = R.string.update_dialog_message;
    public static final int update_dialog_title = R.string.update_dialog_title;
    public static final int upgradeErrorMessage = R.string.upgradeErrorMessage;
    public static final int upgradeErrorTitle = R.string.upgradeErrorTitle;
    public static final int upgradeSuccess = R.string.upgradeSuccess;
    public static final int upgradingStatus = R.string.upgradingStatus;
    /**
     * Passed to getString together with the stored version key to build the version line.
     */
    public static final int version_format = R.string.version_format;
    /**
     * version_suffix is its own resource, apart from version_format.
     */
    public static final int version_suffix = R.string.version_suffix;
}
