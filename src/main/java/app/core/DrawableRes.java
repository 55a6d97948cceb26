/*
 * Holds ids of drawables from the companion app's generated R class, each under the resource's own
 * name except durationIcon, so callers can pass these ints wherever a drawable id is taken. The
 * class has only static fields, and nothing here reads or loads a resource.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DrawableRes {
    /**
     * The three day backgrounds are separate drawables, and choosing among them is left to the
     * caller.
     */
    public static final int bg_day_plain = R.drawable.bg_day_plain;
    public static final int bg_day_selected = R.drawable.bg_day_selected;
    public static final int bg_day_unselected = R.drawable.bg_day_unselected;
    public static final int bg_mic_mixed_normal = R.drawable.bg_mic_mixed_normal;
    public static final int bg_mic_mixed_pressed = R.drawable.bg_mic_mixed_pressed;
    public static final int bg_mixed_language1 = R.drawable.bg_mixed_language1;
    public static final int bg_mixed_language2 = R.drawable.bg_mixed_language2;
    public static final int bg_voice_language1 = R.drawable.bg_voice_language1;
    public static final int bg_voice_language2 = R.drawable.bg_voice_language2;
    public static final int durationIcon = R.drawable.duration_icon;
    public static final int ic_left_ear = R.drawable.ic_left_ear;
    public static final int ic_oxygen_low = R.drawable.ic_oxygen_low;
    public static final int ic_oxygen_normal = R.drawable.ic_oxygen_normal;
    public static final int ic_right_ear = R.drawable.ic_right_ear;
}
