package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class CardDrawables {
    public static final int c2Background = R.drawable.c2_background;
    public static final int e2Background = R.drawable.e2_background;
    public static final int jupiterBackground = R.drawable.jupiter_background;
    public static final int roverBackground = R.drawable.rover_background;
}
