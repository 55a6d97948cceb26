/*
 * Re-exports view ids of the app's resource class as constants, so the pairing screens reach them
 * through this class; each value equals the matching R.id entry.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * The earbud pairing screens' view ids.
 */
public final class PairIds {
    public static final int toolbar = R.id.toolbar;
    public static final int animation_view = R.id.animation_view;
    public static final int device_image = R.id.device_image;
    public static final int action_button = R.id.action_button;
    public static final int close_text = R.id.close_text;
    public static final int hint_text = R.id.hint_text;
    public static final int title_text = R.id.title_text;
    public static final int subtitle_text = R.id.subtitle_text;
}
