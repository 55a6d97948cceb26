package app.core;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's dialogs, shown in the given theme.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
