/*
 * Offers two ways to pair a band, scanning its QR code or typing its serial number, and opens the
 * matching screen, then finishes itself. The scan path needs the camera permission first. When the
 * permission is missing, a request with code 10 is sent, and onRequestPermissionsResult opens the
 * scanner only if the grant arrives. On creation, if a device is already stored, a confirm dialog
 * lets the user either leave this screen or start the data sync service for that stored device's
 * MAC address.
 */
package com.torsazo.ticwear.wristband.ui.pair;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.torsazo.ticwear.wristband.connect.service.DataSyncService;
import com.torsazo.ticwear.wristband.ui.pair.qrscan.ScanBandQrActivity;
import com.torsazo.ticwear.wristband.ui.pair.sn.SnInputActivity;
import com.torsazo.wear.app.PermissionCompat;

import app.core.BaseActivity;
import app.core.ConfirmDialog;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResStrings;
import app.core.UpgradeStateStore;

public class PairSelectActivity extends BaseActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResLayouts.activityPairSelect);
    setTitle(ResStrings.pairSelectTitle);
    findViewById(ResIds.scanQrEntry).setOnClickListener(this::onScanClick);
    findViewById(ResIds.snInputEntry).setOnClickListener(this::onManualInputClick);
    // a device is already stored
    if (UpgradeStateStore.getCurrentDevice() != null) {
      // The dialog appears over the already-built chooser, so after confirming, the user is still
      // on this screen and can pick a pairing method.
      showConfirmDialog(this);
    }
  }

  private void onScanClick(View view) {
    // When permission is missing, checkCameraPermission has already sent the request, and the
    // scanner opens later from onRequestPermissionsResult instead.
    if (checkCameraPermission()) {
      openScanner();
    }
  }

  private void onManualInputClick(View view) {
    SnInputActivity.start(this);
    // Finishing here removes the chooser, so going back from the serial-number screen does not
    // return to it.
    finish();
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, PairSelectActivity.class);
    // NEW_TASK lets callers pass a non-Activity context, which cannot start an activity without
    // this flag.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  public final boolean checkCameraPermission() {
    if (PermissionCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      // Request code 10 must match the check in onRequestPermissionsResult; returning false makes
      // the caller wait for that result.
      PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 10);
      return false;
    }
    return true;
  }

  public final void showConfirmDialog(Context context) {
    ConfirmDialog dialog = new ConfirmDialog(context);
    dialog.setTitleAndMessage(ResStrings.existingDeviceTitle, ResStrings.existingDeviceMessage);
    dialog.setButtonTexts(context.getString(android.R.string.cancel), getString(ResStrings.existingDeviceConfirm));
    dialog.setActionListener(new ConfirmDialog.DialogActionListener() {
      @Override
      public void onCancel() {
        dialog.dismiss();
        // Cancel closes the whole chooser screen, not just the dialog.
        PairSelectActivity.this.finish();
      }

      @Override
      public void onSubmit() {
        // The stored device is read again at submit time rather than captured when the dialog was
        // built.
        DataSyncService.startSyncService(context, UpgradeStateStore.getCurrentDevice().getMacAddress());
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  public final void openScanner() {
    ScanBandQrActivity.start(this);
    finish();
  }

  @Override
  public void onRequestPermissionsResult(
      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Only the first entry is checked because checkCameraPermission asks for the camera alone; a
    // denial leaves the user on this screen with nothing further happening.
    if (requestCode == 10 && permissions.length > 0
        && Manifest.permission.CAMERA.equals(permissions[0])) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        openScanner();
      }
    }
  }

}
