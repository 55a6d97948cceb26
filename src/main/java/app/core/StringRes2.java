/*
 * Gives the earbud screens a fixed set of string resource ids, each field holding the id of the
 * resource with the same name in com.torsazo.companion.R. Each field is an id, not the text
 * itself. Callers pass these ints to getString or to views that take a resource id, so the text is
 * looked up through a Context when it is shown.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * String ids under the names the earbud screens use.
 */
public final class StringRes2 {
    /**
     * Field names match the resource names exactly, so renaming a resource means renaming the
     * field here and at each use, or the build fails.
     */
    public static final int alert_message = R.string.alert_message;
    public static final int aptx_checked_tip = R.string.aptx_checked_tip;
    public static final int aptx_config_tip = R.string.aptx_config_tip;
    public static final int aptx_unchecked_tip = R.string.aptx_unchecked_tip;
    public static final int battery_percent = R.string.battery_percent;
    public static final int cancel = R.string.cancel;
    public static final int clear = R.string.clear;
    public static final int clear_history_message = R.string.clear_history_message;
    public static final int clear_history_title = R.string.clear_history_title;
    public static final int confirm = R.string.confirm;
    /**
     * The csr_ entries give a title and a message for the delete and reset prompts, and a message
     * alone for unpair.
     */
    public static final int csr_delete_message = R.string.csr_delete_message;
    public static final int csr_delete_title = R.string.csr_delete_title;
    public static final int csr_reset_message = R.string.csr_reset_message;
    public static final int csr_reset_title = R.string.csr_reset_title;
    public static final int csr_setting_loading = R.string.csr_setting_loading;
    public static final int csr_unpair_message = R.string.csr_unpair_message;
    public static final int done = R.string.done;
    public static final int doubleClickTip = R.string.doubleClickTip;
    public static final int find_device_title = R.string.find_device_title;
    public static final int gestureTitle = R.string.gestureTitle;
    public static final int go_to_settings = R.string.go_to_settings;
    public static final int longClickTip = R.string.longClickTip;
    public static final int music_function_title = R.string.music_function_title;
    /**
     * networkUnavailable and no_network_hint are separate resources with their own ids, so editing
     * the wording of one leaves the other unchanged.
     */
    public static final int networkUnavailable = R.string.networkUnavailable;
    public static final int no_network_hint = R.string.no_network_hint;
    public static final int pair_failed = R.string.pair_failed;
    public static final int pair_hint = R.string.pair_hint;
    public static final int pair_title = R.string.pair_title;
    public static final int pairing = R.string.pairing;
    public static final int retry = R.string.retry;
    public static final int scrollTip = R.string.scrollTip;
    public static final int statusConnected = R.string.statusConnected;
    public static final int statusDisconnected = R.string.statusDisconnected;
    /**
     * The open and close texts sit apart from the per-ear click texts; which ear is meant is
     * decided by the field a screen reads, not by a parameter.
     */
    public static final int ticpod_close = R.string.ticpod_close;
    public static final int ticpod_custom_click_left_ear = R.string.ticpod_custom_click_left_ear;
    public static final int ticpod_custom_click_right_ear = R.string.ticpod_custom_click_right_ear;
    public static final int ticpod_open = R.string.ticpod_open;
    public static final int today = R.string.today;
    public static final int translate_headset_text_hint = R.string.translate_headset_text_hint;
    public static final int translate_input_text_hint = R.string.translate_input_text_hint;
    public static final int translate_microphone_text_hint = R.string.translate_microphone_text_hint;
    /**
     * There is one string per translate mode, so adding a mode needs both a new resource and a new
     * field here.
     */
    public static final int translate_mode_default = R.string.translate_mode_default;
    public static final int translate_mode_mixed = R.string.translate_mode_mixed;
    public static final int translate_mode_text = R.string.translate_mode_text;
    public static final int translate_mode_voice = R.string.translate_mode_voice;
    public static final int workout_type_title = R.string.workout_type_title;
}
