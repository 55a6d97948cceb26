package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class GestureViewIds {
    public static final int animationView = R.id.animationView;
    public static final int doubleClickButton = R.id.doubleClickButton;
    public static final int hintText = R.id.hintText;
    public static final int longClickButton = R.id.longClickButton;
    public static final int scrollButton = R.id.scrollButton;
}
