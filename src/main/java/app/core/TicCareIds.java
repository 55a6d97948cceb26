package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class TicCareIds {
    public static final int icon = R.id.icon;
    public static final int name = R.id.name;
    public static final int deleteButton = R.id.deleteButton;
}
