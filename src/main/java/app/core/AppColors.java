/*
 * Re-exports six color resource ids as int constants: start and end colors for relax and for
 * train, plus training grid and label colors.
 */
package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppColors {
    public static final int relaxEnd = R.color.relaxEnd;
    public static final int relaxStart = R.color.relaxStart;
    public static final int trainEnd = R.color.trainEnd;
    public static final int trainStart = R.color.trainStart;
    public static final int trainingGrid = R.color.trainingGrid;
    public static final int trainingLabel = R.color.trainingLabel;
}
