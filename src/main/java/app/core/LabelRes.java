package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class LabelRes {
    public static final int labelDefault = R.string.labelDefault;
    public static final int labelFirst = R.string.labelFirst;
    public static final int labelFourth = R.string.labelFourth;
    public static final int labelSecond = R.string.labelSecond;
    public static final int labelThird = R.string.labelThird;
}
