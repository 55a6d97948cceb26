package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.List;

/** Dialogs for permissions the user refused. */
public class PermissionDialogs {

    /** Offers the app's settings page when a permission of the group was refused for good. */
    public static void showSettingDialog(Activity activity, List<String> denied, String[] group) {
        if (!PermissionRequest.hasAlwaysDeniedPermission(activity, denied)) {
            return;
        }
        String message = activity.getString(OtaStrings.permission_message,
                TextUtils.join("\n", Permissions.transformText(activity, denied)));
        new AlertDialog.Builder(activity)
                .setTitle(OtaStrings.permission_title)
                .setMessage(message)
                .setPositiveButton(OtaStrings.permission_confirm, (dialog, which) -> new PermissionRequest.Setting(activity).start())
                .setNegativeButton(OtaStrings.permission_cancel, null)
                .show();
    }
}
