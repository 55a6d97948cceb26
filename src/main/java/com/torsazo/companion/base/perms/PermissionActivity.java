/*
 * Starts a permission request screen and supplies its rationale dialog. Both start helpers pack
 * the permissions and the two rationale messages into an Intent through the base class's
 * fillIntent. One launches for a result with a request code; the other starts from any Context in
 * a new task. showRationaleDialog builds a ConfirmDialog whose second button reads go-to-settings
 * or confirm, and reports the user's choice through DialogResult.
 */
package com.torsazo.companion.base.perms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.torsazo.wear.permission.PermissionRequestActivity;

import app.core.ConfirmDialog;
import app.core.RationaleStrings;

/**
 * show a permission dialog.
 */
public class PermissionActivity extends PermissionRequestActivity {

  public static void start(Activity activity, int requestCode, String[] permissions,
      String rationale, String goSettingsRationale) {
    Intent intent =
        PermissionRequestActivity.fillIntent(new Intent(activity,
            PermissionActivity.class), permissions,
            rationale, goSettingsRationale);
    // With an Activity at hand, the outcome returns to it through onActivityResult under
    // requestCode.
    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
    activity.startActivityForResult(intent, requestCode);
  }

  public static void start(Context context, String[] permission, String rationale,
      String goSettingsRationale) {
    Intent intent =
        PermissionRequestActivity.fillIntent(new Intent(context, PermissionActivity.class),
            permission, rationale, goSettingsRationale);
    // A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an activity, and this path gets
    // no result back.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  @Override
  public void showRationaleDialog(boolean showGoSettings, String message,
    final DialogResult result) {
    final ConfirmDialog dialog = new ConfirmDialog(this);
    dialog.setMessageText(message);

    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);

    // Both cases share the two-button layout; only the positive label differs.
    if (showGoSettings) {
      dialog.setButtonTexts(getString(RationaleStrings.cancel),
          getString(RationaleStrings.goSettings));
    } else {
      dialog.setButtonTexts(getString(RationaleStrings.cancel),
          getString(RationaleStrings.confirm));
    }

    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override
      public void onCancel() {
        dialog.dismiss();
        result.onNegative();
      }

      @Override
      public void onSubmit() {
          dialog.dismiss();
          result.onPositive();
      }
    });

    // Back presses and touches outside the dialog end up here and are reported as negative, just
    // like the cancel button.
    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
      @Override
      public void onCancel(DialogInterface dialogInterface) {
        dialog.dismiss();
        result.onNegative();
      }
    });

    dialog.show();
  }
}
