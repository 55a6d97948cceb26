package app.core;

import com.torsazo.companion.R;

/**
 * Icons of the weekly sleep record chart.
 */
public final class Icons {
    public static final int BOTTOM_ICON = R.drawable.bottom_icon;
    public static final int RECORD_ICON = R.drawable.record_icon;
    public static final int TOP_ICON = R.drawable.top_icon;
}
