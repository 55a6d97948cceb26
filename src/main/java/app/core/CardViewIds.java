package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class CardViewIds {
    public static final int headerContainer = R.id.headerContainer;
}
