package app.core;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A one-button notice of the kids screens.
 */
public class TipDialog extends AlertDialog {

    public TipDialog(Context context, String message) {
        super(context);
        setMessage(message);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) -> dismiss());
    }
}
