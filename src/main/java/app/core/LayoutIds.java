package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LayoutIds {
    public static final int ADDRESS_CONNECT = R.layout.ADDRESS_CONNECT;
    public static final int ADDRESS_FAMILY = R.layout.ADDRESS_FAMILY;
    public static final int ADD_ADDRESS_FAMILY = R.layout.ADD_ADDRESS_FAMILY;
    public static final int DEALWITH = R.layout.DEALWITH;
    public static final int FAMILY = R.layout.FAMILY;
    public static final int FAMILY_OTHER = R.layout.FAMILY_OTHER;
    public static final int HEALTH_HIGH_INTENSITY_LAYOUT = R.layout.HEALTH_HIGH_INTENSITY_LAYOUT;
    public static final int LOCATION = R.layout.LOCATION;
    public static final int MAIN_LAYOUT = R.layout.MAIN_LAYOUT;
    public static final int MANAGER_CHOOSE = R.layout.MANAGER_CHOOSE;
    public static final int RECOVERY_DATA = R.layout.RECOVERY_DATA;
    public static final int RESTORE_CHOOSE = R.layout.RESTORE_CHOOSE;
    public static final int TICKIDS_FRIEND = R.layout.TICKIDS_FRIEND;
    public static final int activityOta = R.layout.activityOta;
    public static final int activity_call = R.layout.activity_call;
    public static final int activity_daily_item = R.layout.activity_daily_item;
    public static final int activity_daily_main = R.layout.activity_daily_main;
    public static final int activity_health_sit_reminder = R.layout.activity_health_sit_reminder;
    public static final int activity_hr_setting = R.layout.activity_hr_setting;
    public static final int activity_ota_guide = R.layout.activity_ota_guide;
    public static final int activity_prepare_ota = R.layout.activity_prepare_ota;
    public static final int activity_recommend_list = R.layout.activity_recommend_list;
    public static final int activity_recovery_anim_dialog = R.layout.activity_recovery_anim_dialog;
    public static final int activity_recovery_data_list = R.layout.activity_recovery_data_list;
    public static final int activity_recovery_loading_dialog = R.layout.activity_recovery_loading_dialog;
    public static final int activity_request_bind_watch_dialog = R.layout.activity_request_bind_watch_dialog;
    public static final int addClassForbid = R.layout.addClassForbid;
    public static final int addManually = R.layout.addManually;
    public static final int apple_device_list_item = R.layout.apple_device_list_item;
    public static final int deviceTicCareCard = R.layout.deviceTicCareCard;
    public static final int dialogInCase = R.layout.dialogInCase;
    public static final int dialog_number_picker = R.layout.dialog_number_picker;
    public static final int fragmentLogin = R.layout.fragmentLogin;
    public static final int fragmentUpgradeProgress = R.layout.fragmentUpgradeProgress;
    public static final int fragment_band = R.layout.fragment_band;
    public static final int fragment_ota = R.layout.fragment_ota;
    public static final int fragment_ota_intro = R.layout.fragment_ota_intro;
    public static final int fragment_ota_success = R.layout.fragment_ota_success;
    public static final int fragment_ota_tutorial = R.layout.fragment_ota_tutorial;
    public static final int healthDataBind = R.layout.healthDataBind;
    public static final int itemLanguageWheel = R.layout.itemLanguageWheel;
    public static final int itemUpgradeInfo = R.layout.itemUpgradeInfo;
    public static final int item_recommend_content = R.layout.item_recommend_content;
    public static final int item_voice_query = R.layout.item_voice_query;
    public static final int mcuDeviceWatchCard = R.layout.mcuDeviceWatchCard;
    public static final int mcuWearableDevice = R.layout.mcuWearableDevice;
    public static final int panel_voice_query = R.layout.panel_voice_query;
    public static final int topBarCenterView = R.layout.topBarCenterView;
}
