/*
 * Names twenty layout ids, each field set to the matching R.layout id of the companion module; a
 * removed or renamed layout makes its line fail to compile.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LayoutRes2 {
    /**
     * Camel-case names keep any digits and drop the underscores, so activityCsr2GenPair is
     * activity_csr2_gen_pair.
     */
    public static final int activityCsr2GenPair = R.layout.activity_csr2_gen_pair;
    public static final int activityGesture = R.layout.activity_gesture;
    public static final int activity_communicate_history = R.layout.activity_communicate_history;
    public static final int activity_config = R.layout.activity_config;
    public static final int activity_translate = R.layout.activity_translate;
    public static final int dialog_fast_pair = R.layout.dialog_fast_pair;
    public static final int dialog_fast_pair_battery = R.layout.dialog_fast_pair_battery;
    public static final int dialog_translate_language = R.layout.dialog_translate_language;
    /**
     * dialog_translate_mode and popup_translate_mode are separate layout files; check the R field
     * before swapping one alias for the other.
     */
    public static final int dialog_translate_mode = R.layout.dialog_translate_mode;
    public static final int fragmentTicpod2 = R.layout.fragment_ticpod2;
    public static final int fragment_agent_web = R.layout.fragment_agent_web;
    public static final int fragment_home = R.layout.fragment_home;
    public static final int fragment_touch_area = R.layout.fragment_touch_area;
    public static final int fragment_workout_type = R.layout.fragment_workout_type;
    public static final int gestureTutorial = R.layout.gesture_tutorial;
    public static final int item_communicate_history = R.layout.item_communicate_history;
    public static final int popup_translate = R.layout.popup_translate;
    public static final int popup_translate_mode = R.layout.popup_translate_mode;
    /**
     * vasSonicActivity is vas_sonic_activity with the underscores dropped, following the other
     * camel-case names.
     */
    public static final int vasSonicActivity = R.layout.vas_sonic_activity;
    public static final int web_error_page = R.layout.web_error_page;
}
