package app.core;

import com.torsazo.companion.R;

/**
 * String ids under the names the app's screens use.
 */
public final class TextIds {
    public static final int loadingMessage = R.string.loadingMessage;

    private TextIds() {
    }
}
