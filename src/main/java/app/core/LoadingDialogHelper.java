package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.ai.R;

// Inflates the dialog_loading layout, starts the spin animation on its icon and builds
// the dialog, dismissing a previously built one first if it is still showing.
public class LoadingDialogHelper {
    public AlertDialog dialog;

    /**
     * Only the most recent dialog is tracked. An older one still showing is dismissed first so two
     * loading dialogs never stack.
     */
    public AlertDialog showLoading(Context context) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // No parent is passed, so layout params from the XML root are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null, false);
        ImageView icon = view.findViewById(R.id.iv_loading);
        ViewAnimations.startSpin(icon);
        dialog = new AlertDialog.Builder(context, R.style.WrapperDialogStyle).setView(view).create();
        return dialog;
    }
}
