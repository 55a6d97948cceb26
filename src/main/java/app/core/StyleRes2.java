package app.core;

import com.torsazo.companion.R;

/**
 * Style ids under the names the earbud screens use.
 */
public final class StyleRes2 {
    public static final int dialog_animation = R.style.dialog_animation;
    public static final int dialog_theme = R.style.dialog_theme;
}
