package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class Layouts {
    public static final int activityAlarmDetails = R.layout.activityAlarmDetails;
    public static final int activityAlarmList = R.layout.activityAlarmList;
    public static final int activityNightMode = R.layout.activityNightMode;
    public static final int activityPrefSettings = R.layout.activityPrefSettings;
    public static final int activityScreenOrientation = R.layout.activityScreenOrientation;
    public static final int activitySnInput = R.layout.activitySnInput;
    public static final int activityWearStyle = R.layout.activityWearStyle;
    public static final int activity_band_notification = R.layout.activity_band_notification;
    public static final int activity_other = R.layout.activity_other;
    public static final int activity_sn_qr_code = R.layout.activity_sn_qr_code;
    public static final int centerTitle = R.layout.centerTitle;
    public static final int dateViews = R.layout.dateViews;
    public static final int dialog_item_picker = R.layout.dialog_item_picker;
}
