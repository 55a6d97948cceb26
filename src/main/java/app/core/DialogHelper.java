package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/** A plain message dialog whose one button runs the given action. */
public final class DialogHelper {
    private DialogHelper() {
    }

    public static AlertDialog show(Context context, int messageRes, DialogInterface.OnClickListener onConfirm) {
        return new AlertDialog.Builder(context)
                .setMessage(messageRes)
                .setPositiveButton(android.R.string.ok, onConfirm)
                .show();
    }
}
