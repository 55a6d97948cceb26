package app.core;

import com.torsazo.companion.R;

/**
 * Button texts of the permission rationale dialogs.
 */
public final class RationaleStrings {
    public static final int cancel = R.string.common_btn_cancel;
    public static final int confirm = R.string.common_btn_confirm;
    public static final int goSettings = R.string.go_settings;

    private RationaleStrings() {
    }
}
