package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class GestureLayouts {
    public static final int gestureTutorial = R.layout.gesture_tutorial;
}
