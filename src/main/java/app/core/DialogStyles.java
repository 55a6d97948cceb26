package app.core;

import com.torsazo.companion.R;

/**
 * Resource ids under the names the app's screens use.
 */
public final class DialogStyles {
    public static final int alert_dialog = R.style.alert_dialog;
    public static final int defaultStyle = R.style.defaultStyle;
    public static final int toast = R.style.toast;
}
