package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class TicCareDrawables {
    public static final int defaultAvatar = R.drawable.defaultAvatar;
}
