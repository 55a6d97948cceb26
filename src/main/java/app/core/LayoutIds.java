/*
 * Gives layout resource ids a second name under one class, each field set to the matching R.layout
 * id of the companion module. Nothing here inflates or checks a layout; callers pass these ints
 * on, for example to an inflater or to LayoutFragment.newInstance. If a layout file is renamed or
 * removed, its line here stops compiling, which shows every alias that must change with it.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LayoutIds {
    /**
     * The upper-case names are the file name in capitals, so ADDRESS_CONNECT holds
     * R.layout.address_connect; a search for the lower-case file name will miss uses of these
     * fields.
     */
    public static final int ADDRESS_CONNECT = R.layout.address_connect;
    public static final int ADDRESS_FAMILY = R.layout.address_family;
    public static final int ADD_ADDRESS_FAMILY = R.layout.add_address_family;
    public static final int DEALWITH = R.layout.dealwith;
    public static final int FAMILY = R.layout.family;
    public static final int FAMILY_OTHER = R.layout.family_other;
    public static final int HEALTH_HIGH_INTENSITY_LAYOUT = R.layout.health_high_intensity_layout;
    public static final int LOCATION = R.layout.location;
    public static final int MAIN_LAYOUT = R.layout.main_layout;
    public static final int MANAGER_CHOOSE = R.layout.manager_choose;
    public static final int RECOVERY_DATA = R.layout.recovery_data;
    public static final int RESTORE_CHOOSE = R.layout.restore_choose;
    public static final int TICKIDS_FRIEND = R.layout.tickids_friend;
    /**
     * From here the names are mixed: some keep the file name exactly, others drop its underscores
     * into camel case, so activityOta stands for activity_ota and addClassForbid for
     * add_class_forbid.
     */
    public static final int activityOta = R.layout.activity_ota;
    public static final int activity_call = R.layout.activity_call;
    public static final int activity_daily_item = R.layout.activity_daily_item;
    public static final int activity_daily_main = R.layout.activity_daily_main;
    public static final int activity_health_sit_reminder = R.layout.activity_health_sit_reminder;
    public static final int activity_hr_setting = R.layout.activity_hr_setting;
    public static final int activity_ota_guide = R.layout.activity_ota_guide;
    public static final int activity_prepare_ota = R.layout.activity_prepare_ota;
    public static final int activity_recommend_list = R.layout.activity_recommend_list;
    public static final int activity_recovery_anim_dialog = R.layout.activity_recovery_anim_dialog;
    /**
     * activity_recovery_data_list is a separate file from the recovery_data held by RECOVERY_DATA;
     * pick an alias by its R field, not by a close name.
     */
    public static final int activity_recovery_data_list = R.layout.activity_recovery_data_list;
    public static final int activity_recovery_loading_dialog = R.layout.activity_recovery_loading_dialog;
    public static final int activity_request_bind_watch_dialog = R.layout.activity_request_bind_watch_dialog;
    public static final int addClassForbid = R.layout.add_class_forbid;
    public static final int addManually = R.layout.add_manually;
    public static final int apple_device_list_item = R.layout.apple_device_list_item;
    public static final int deviceTicCareCard = R.layout.device_tic_care_card;
    public static final int dialogInCase = R.layout.dialog_in_case;
    public static final int dialog_number_picker = R.layout.dialog_number_picker;
    public static final int fragmentLogin = R.layout.fragment_login;
    public static final int fragmentUpgradeProgress = R.layout.fragment_upgrade_progress;
    public static final int fragment_band = R.layout.fragment_band;
    public static final int fragment_ota = R.layout.fragment_ota;
    public static final int fragment_ota_intro = R.layout.fragment_ota_intro;
    public static final int fragment_ota_success = R.layout.fragment_ota_success;
    public static final int fragment_ota_tutorial = R.layout.fragment_ota_tutorial;
    public static final int healthDataBind = R.layout.health_data_bind;
    public static final int itemLanguageWheel = R.layout.item_language_wheel;
    public static final int itemUpgradeInfo = R.layout.item_upgrade_info;
    public static final int item_recommend_content = R.layout.item_recommend_content;
    public static final int item_voice_query = R.layout.item_voice_query;
    public static final int mcuDeviceWatchCard = R.layout.mcu_device_watch_card;
    public static final int mcuWearableDevice = R.layout.mcu_wearable_device;
    public static final int panel_voice_query = R.layout.panel_voice_query;
    /**
     * The fields are in plain character-code order, with capitals before underscore and underscore
     * before lower case, so dialogInCase sorts ahead of dialog_number_picker; a new alias keeps
     * that order.
     */
    public static final int topBarCenterView = R.layout.top_bar_center_view;
}
