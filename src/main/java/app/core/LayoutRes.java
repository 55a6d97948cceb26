/*
 * Names thirty-four layout ids, each field set to the matching R.layout id of the companion
 * module, in plain character-code order with the one upper-case name first.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LayoutRes {
    /**
     * GOAL_CARD is the only capitalised name here, goal_card in capitals; the camel-case names
     * instead drop underscores, as activityHighTraining does for activity_high_training.
     */
    public static final int GOAL_CARD = R.layout.goal_card;
    public static final int activityHighTraining = R.layout.activity_high_training;
    public static final int activityNavigateDays = R.layout.activity_navigate_days;
    public static final int activity_sleep_details = R.layout.activity_sleep_details;
    public static final int activity_sport_share = R.layout.activity_sport_share;
    public static final int bannerDialog = R.layout.banner_dialog;
    public static final int blood_oxygen_detail_page = R.layout.blood_oxygen_detail_page;
    public static final int calendar_main = R.layout.calendar_main;
    public static final int fragmentMonthRecords = R.layout.fragment_month_records;
    public static final int fragment_pro_plus_music = R.layout.fragment_pro_plus_music;
    /**
     * fragment_sleep_detail, sleepDetailFragment and activity_sleep_details are three separate
     * layout files despite close names, so swapping one alias for another inflates a different
     * view.
     */
    public static final int fragment_sleep_detail = R.layout.fragment_sleep_detail;
    public static final int healthCenterDateBar = R.layout.health_center_date_bar;
    public static final int health_pressure_header = R.layout.health_pressure_header;
    public static final int heartRateNoValueLayout = R.layout.heart_rate_no_value_layout;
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
    public static final int sleepDetailFragment = R.layout.sleep_detail_fragment;
    public static final int sleepTimeItem = R.layout.sleep_time_item;
    public static final int sleepWeekPage = R.layout.sleep_week_page;
    public static final int sleepWeeklyActivity = R.layout.sleep_weekly_activity;
    /**
     * sportDetail, sportDetailFragment and sportDetailsActivity likewise point at three separate
     * files: sport_detail, sport_detail_fragment and sport_details_activity.
     */
    public static final int sportDetail = R.layout.sport_detail;
    public static final int sportDetailFragment = R.layout.sport_detail_fragment;
    public static final int sportDetailsActivity = R.layout.sport_details_activity;
    public static final int tipDialog = R.layout.tip_dialog;
    public static final int week_calendar = R.layout.week_calendar;
    /**
     * A new alias placed by character code keeps the order, so week_calendar comes before
     * week_calendar_item.
     */
    public static final int week_calendar_item = R.layout.week_calendar_item;
}
