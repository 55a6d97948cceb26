package app.core;

import com.torsazo.companion.R;

/**
 * The app's styleable attributes under the names its health views read.
 */
public final class StyleableRes {
    public static final int[] HealthDetailView = R.styleable.HealthDetailView;
    public static final int HealthDetailView_clickable = R.styleable.HealthDetailView_clickable;
}
