/*
 * Re-exports seven view id resources as int constants; each field has exactly its resource's name,
 * so code can read them as AppIds fields.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppIds {
    public static final int duration = R.id.duration;
    public static final int emptyView = R.id.emptyView;
    public static final int itemContainer = R.id.itemContainer;
    public static final int moreButton = R.id.moreButton;
    public static final int sportIcon = R.id.sportIcon;
    public static final int sportList = R.id.sportList;
    public static final int timeRange = R.id.timeRange;
}
