/*
 * Names thirteen layout ids, each field set to the matching R.layout id of the companion module,
 * in plain character-code order.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class Layouts {
    public static final int activityAlarmDetails = R.layout.activity_alarm_details;
    public static final int activityAlarmList = R.layout.activity_alarm_list;
    public static final int activityNightMode = R.layout.activity_night_mode;
    public static final int activityPrefSettings = R.layout.activity_pref_settings;
    public static final int activityScreenOrientation = R.layout.activity_screen_orientation;
    public static final int activitySnInput = R.layout.activity_sn_input;
    public static final int activityWearStyle = R.layout.activity_wear_style;
    /**
     * The snake-case names match their file name; the camel-case ones above drop underscores, so
     * activitySnInput is activity_sn_input and differs from activity_sn_qr_code.
     */
    public static final int activity_band_notification = R.layout.activity_band_notification;
    public static final int activity_other = R.layout.activity_other;
    public static final int activity_sn_qr_code = R.layout.activity_sn_qr_code;
    public static final int centerTitle = R.layout.center_title;
    public static final int dateViews = R.layout.date_views;
    public static final int dialog_item_picker = R.layout.dialog_item_picker;
}
