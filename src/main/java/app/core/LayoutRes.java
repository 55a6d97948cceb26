package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LayoutRes {
    public static final int GOAL_CARD = R.layout.GOAL_CARD;
    public static final int activityHighTraining = R.layout.activityHighTraining;
    public static final int activityNavigateDays = R.layout.activityNavigateDays;
    public static final int activity_sleep_details = R.layout.activity_sleep_details;
    public static final int activity_sport_share = R.layout.activity_sport_share;
    public static final int bannerDialog = R.layout.bannerDialog;
    public static final int blood_oxygen_detail_page = R.layout.blood_oxygen_detail_page;
    public static final int calendar_main = R.layout.calendar_main;
    public static final int fragmentMonthRecords = R.layout.fragmentMonthRecords;
    public static final int fragment_pro_plus_music = R.layout.fragment_pro_plus_music;
    public static final int fragment_sleep_detail = R.layout.fragment_sleep_detail;
    public static final int healthCenterDateBar = R.layout.healthCenterDateBar;
    public static final int health_pressure_header = R.layout.health_pressure_header;
    public static final int heartRateNoValueLayout = R.layout.heartRateNoValueLayout;
    public static final int item_heart_rate_chart = R.layout.item_heart_rate_chart;
    public static final int item_heart_rate_record = R.layout.item_heart_rate_record;
    public static final int item_music_func = R.layout.item_music_func;
    public static final int item_sleep_stage = R.layout.item_sleep_stage;
    public static final int list_item_calendar_day = R.layout.list_item_calendar_day;
    public static final int list_item_calendar_empty_day = R.layout.list_item_calendar_empty_day;
    public static final int list_item_month_title = R.layout.list_item_month_title;
    public static final int list_title_entire = R.layout.list_title_entire;
    public static final int list_title_heart_rate = R.layout.list_title_heart_rate;
    public static final int pressure_detail_item = R.layout.pressure_detail_item;
    public static final int sleepDetailFragment = R.layout.sleepDetailFragment;
    public static final int sleepTimeItem = R.layout.sleepTimeItem;
    public static final int sleepWeekPage = R.layout.sleepWeekPage;
    public static final int sleepWeeklyActivity = R.layout.sleepWeeklyActivity;
    public static final int sportDetail = R.layout.sportDetail;
    public static final int sportDetailFragment = R.layout.sportDetailFragment;
    public static final int sportDetailsActivity = R.layout.sportDetailsActivity;
    public static final int tipDialog = R.layout.tipDialog;
    public static final int week_calendar = R.layout.week_calendar;
    public static final int week_calendar_item = R.layout.week_calendar_item;
}
