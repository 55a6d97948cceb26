/*
 * Shows a dialog listing the texts for the permissions passed in. The executor hears back only
 * through a button: execute to go on, or cancel to stop.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

/** Explains why a group of permissions is asked for, then continues or cancels the request. */
public class PermissionRationale implements PermissionRequest.Rationale {

    private final String[] group;

    public PermissionRationale(String[] group) {
        this.group = group;
    }

    @Override
    public void showRationale(Context context, List<String> permissions, PermissionRequest.Executor executor) {
        String message = context.getString(OtaStrings.permission_message,
                TextUtils.join("\n", Permissions.transformText(context, permissions)));
        // Not cancellable, so back presses or taps outside the dialog cannot close it without the
        // executor being told.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(OtaStrings.permission_title)
                .setMessage(message)
                .setPositiveButton(OtaStrings.permission_confirm, (dialog, which) -> executor.execute())
                .setNegativeButton(OtaStrings.permission_cancel, (dialog, which) -> executor.cancel())
                .show();
    }
}
