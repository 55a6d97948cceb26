package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class AppDimens {
    /**
     * Two bar heights, relax and train; the rest are training sizes for text, spacing, gaps and
     * strokes.
     */
    public static final int relaxBarHeight = R.dimen.relaxBarHeight;
    public static final int trainBarHeight = R.dimen.trainBarHeight;
    public static final int trainingLabelTextSize = R.dimen.trainingLabelTextSize;
    public static final int trainingLineSpacing = R.dimen.trainingLineSpacing;
    public static final int trainingRowGap = R.dimen.trainingRowGap;
    public static final int trainingStrokeWidth = R.dimen.trainingStrokeWidth;
    public static final int trainingTimeTextSize = R.dimen.trainingTimeTextSize;
}
