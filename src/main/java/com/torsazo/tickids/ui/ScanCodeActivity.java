/*
 * Reads a bind QR code from the camera or from an album image and starts binding a device with it.
 * Both sources go through onQRCodeRead, which takes the text after "bind_code=" and asks
 * BindViewModel to check it. The view model's three LiveData results then drive navigation: the
 * family-member screen, the history screen, an error dialog, or a device sync. setCanScan and the
 * decoding flag turn camera scanning on and off across lifecycle callbacks and dialogs. The
 * scanner is wired only if camera permission already exists at onCreate, so a later grant restarts
 * the activity, and an EventNotifier signal of true closes it.
 */
package com.torsazo.tickids.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.NezhaBindProto;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

import app.core.Analytics4;
import app.core.AppContext;
import app.core.BaseAccountUtil;
import app.core.RecoveryHistoryEvent;
import app.core.BindViewModel;
import app.core.CommonDialog;
import app.core.DeviceListProvider;
import app.core.EventHost;
import app.core.EventNotifier;
import app.core.LayoutIds3;
import app.core.LocalBroadcastHelper;
import app.core.PermissionUtils3;
import app.core.QrCodeDecoder;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class ScanCodeActivity extends BaseActivity2
    implements QRCodeReaderView.OnQRCodeReadListener, Observer, View.OnClickListener {

  /**
   * Used as the request code for the camera permission prompt.
   */
  private static final int REQUEST_BIND_CODE = 10;
  private static final int REQUEST_STORAGE_PERMISSION = 11;
  private static final int REQUEST_ALBUM_CODE = 101;

  public QRCodeReaderView readerView;
  public String bindCode;
  /**
   * onResume resumes scanning only while this is false.
   */
  public boolean decoding = false;
  public NezhaBindProto.BindRecord bindRecord;
  public BindViewModel viewModel;

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_scan_code;
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    viewModel = ViewModelProviders.of(this).get(BindViewModel.class);
    initView();
    if (getPageTracker() != null) {
      getPageTracker().onCreate(getPageName());
    }
    // Without camera permission, readerView stays null, and the null checks elsewhere skip it
    // until the grant restarts this screen.
    if (checkCameraPermission()) {
      readerView = findViewById(ResourceIds5.qr_reader_view);
      readerView.setOnQRCodeReadListener(this);
    }
    // Registers for EventNotifier signals handled in update; onDestroy unregisters.
    EventNotifier.getInstance().addObserver(this);

    // The observers are tied to this activity's lifecycle, so results arrive only while it is
    // active.
    viewModel.getBindResult().observe(this, this::onBindResult);
    viewModel.getBindRecords().observe(this, this::onRecordsLoaded);
    viewModel.getBindRecord().observe(this, this::onBindRecordLoaded);
  }

  public final void initView() {
    findViewById(ResourceIds5.title_bar_back).setOnClickListener(v -> finish());
    findViewById(ResourceIds5.title_bar_right).setOnClickListener(this::onAlbumClick);
    findViewById(ResourceIds5.add_manually).setOnClickListener(this::onManualAddClick);
  }

  private void onManualAddClick(View view) {
    startActivity(new Intent(this, AddManullyActivity.class));
  }

  /**
   * Without storage permission this only requests it; the album then opens from
   * onRequestPermissionsResult after a grant.
   */
  private void onAlbumClick(View view) {
    Analytics4.getInstance().trackEvent(getModule(), "album", getPageName(), null);
    if (checkStoragePermission()) {
      BaseAccountUtil.openAlbum(this, REQUEST_ALBUM_CODE);
    }
  }

  /**
   * Returns true only when the permission is already granted; otherwise it starts the request and
   * returns false.
   */
  public final boolean checkStoragePermission() {
    if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      PermissionUtils3.requestPermissions(this,
          new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
          REQUEST_STORAGE_PERMISSION);
      return false;
    }
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (readerView != null) {
      readerView.setCanScan(false);
    }
    if (getPageTracker() != null) {
      getPageTracker().onDestroy(getPageName());
    }
    EventNotifier.getInstance().deleteObserver(this);
    decoding = false;
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTracker() != null) {
      getPageTracker().onHide(getPageName());
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      // The decoded text of the picked image goes through onQRCodeRead with null bytes and
      // parameters, sharing the camera's parsing. Only an IOException is caught.
      if (requestCode == REQUEST_ALBUM_CODE && data != null) {
        Uri selectedImage = data.getData();
        try {
          Bitmap bitmap =
              MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
          String codeStr = QrCodeDecoder.decode(bitmap);
          onQRCodeRead(codeStr, null, null);
        } catch (IOException e) {
          e.printStackTrace();
          Toast.makeText(this, getString(StringIds2.decode_image_failed), Toast.LENGTH_SHORT).show();
        }
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (readerView != null) {
      readerView.setCanScan(!decoding);
    }
    if (getPageTracker() != null) {
      getPageTracker().onShow(getPageName());
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (readerView != null) {
      readerView.setCanScan(false);
    }
  }

  /**
   * Camera frames without a code are ignored.
   */
  @Override
  public void QRCodeNotFoundOnCamImage() {

  }

  @Override
  public void onQRCodeRead(String text, byte[] bytes, Camera.Parameters parameters) {
    // Example: "xyz?bind_code=AB12" splits into ["xyz?", "AB12"], so bindCode is "AB12". For text
    // ending in "bind_code=", split drops the trailing empty piece, leaving length 1 and the
    // invalid-code toast.
    if (!TextUtils.isEmpty(text) && text.contains("bind_code=")) {
      decoding = true;
      if (readerView != null) {
        // Scanning stays off until onResume or the dismissal of a non-already-bound error dialog
        // turns it back on.
        readerView.setCanScan(false);
      }
      String[] arr = text.split("bind_code=");
      if (arr.length > 1) {
        bindCode = arr[1];
        showLoading();
        viewModel.checkBindCode(bindCode);
      } else {
        Toast.makeText(this, getString(StringIds2.invalid_qr_code), Toast.LENGTH_SHORT).show();
      }
      decoding = false;
    } else {
      decoding = false;
      Toast.makeText(this, getString(StringIds2.invalid_qr_code), Toast.LENGTH_SHORT).show();
    }
  }

  public final boolean checkCameraPermission() {
    if (PermissionUtils3.checkSelfPermission(this, Manifest.permission.CAMERA)
        != PackageManager.PERMISSION_GRANTED) {
      PermissionUtils3.requestPermissions(this,
          new String[] { Manifest.permission.CAMERA },
          REQUEST_BIND_CODE);
      return false;
    }
    return true;
  }

  /**
   * first is the success flag and second a code. Success with code 0 opens the family-member
   * screen with the bind code; success with another code only hides loading. Failure code 1006
   * selects the already-bound dialog, and any other failure the bind-failed dialog.
   */
  private void onBindResult(Pair<Boolean, Integer> result) {
    hideLoading();
    if (result.first) {
      if (result.second == 0) {
        startActivity(new Intent(this, ChooseFamilyMemberActivity.class)
            .putExtra("code", bindCode));
      }
    } else if (result.second == 1006) {
      showErrorDialog(StringIds2.device_already_bound, true);
    } else {
      showErrorDialog(StringIds2.bind_failed, false);
    }
  }

  /**
   * Only a non-empty record list posts the event on EventHost and opens the history screen with
   * the same bind code.
   */
  private void onRecordsLoaded(NezhaBindProto.BindRecords records) {
    if (records != null && records.getRecordsCount() > 0) {
      EventHost.getDefault().post(new RecoveryHistoryEvent(records));
      startActivity(new Intent(this, TickidsHistoryActivity.class).putExtra("code", bindCode));
    }
  }

  /**
   * Keeps the record and asks DeviceListProvider to sync the device for its kidsId.
   */
  private void onBindRecordLoaded(NezhaBindProto.BindRecord record) {
    if (record != null) {
      bindRecord = record;
      DeviceListProvider.getInstance(this).syncDevice(bindRecord.getKidsId());
    }
  }

  /**
   * Both buttons act alike. For an already-bound device they close this screen, broadcast the
   * jump-to-device action, and broadcast a device add. For other errors, dismissing re-enables the
   * camera scanner.
   */
  public final void showErrorDialog(int resId, boolean isAlreadyBind) {
    CommonDialog errorDialog = new CommonDialog(this);
    errorDialog.setOnButtonClickListener(new CommonDialog.OnButtonClickListener() {
      @Override
      public void onPositiveClick() {
        if (isAlreadyBind) {
          finish();
          LocalBroadcastHelper.getInstance(getApplicationContext())
              .sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
          broadcastDeviceAdd();
        }
      }

      @Override
      public void onNegativeClick() {
        if (isAlreadyBind) {
          finish();
          LocalBroadcastHelper.getInstance(getApplicationContext())
              .sendBroadcast(new Intent("com.torsazo.baiding.action.JUMP_TO_DEVICE"));
          broadcastDeviceAdd();
        }
      }
    });
    errorDialog.setOnDismissListener(dialog -> {
      if (!isAlreadyBind && readerView != null) {
        readerView.setCanScan(true);
      }
    });
    errorDialog.show();
    errorDialog.setMessage(resId);
    errorDialog.showPositiveButton();
    errorDialog.showNegativeButton();
    errorDialog.setPositiveButtonText(StringIds2.dialog_ok);
    errorDialog.setNegativeButtonText(StringIds2.dialog_cancel);
  }

  /**
   * Sends a local "action_device_add" broadcast tagged "tickids" through the application context.
   */
  public final void broadcastDeviceAdd() {
    Intent intent = new Intent("action_device_add");
    intent.putExtra("device_tag", "tickids");
    LocalBroadcastHelper.getInstance(AppContext.get()).sendBroadcast(intent);
  }

  /**
   * A storage grant opens the album. A camera grant finishes this screen and starts a new one
   * without animation, so onCreate runs again with permission and wires the scanner. A denial does
   * nothing further.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == REQUEST_STORAGE_PERMISSION
        && permissions.length > 0
        && Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        BaseAccountUtil.openAlbum(this, REQUEST_ALBUM_CODE);
      }
    }
    if (requestCode == REQUEST_BIND_CODE
        && permissions.length > 0
        && Manifest.permission.CAMERA.equals(permissions[0])) {
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        finish();
        overridePendingTransition(0, 0);
        startActivity(new Intent(this, ScanCodeActivity.class));
      }
    }
  }

  @Override
  public String getModule() {
    return "tickidsband";
  }

  @Override
  public String getPageName() {
    return "band_scan";
  }

  /**
   * Called by EventNotifier; only a Boolean true closes the screen, and only when it is not
   * already finishing.
   */
  @Override
  public void update(Observable o, Object arg) {
    if (arg instanceof Boolean && (Boolean) arg && !isFinishing()) {
      finish();
    }
  }

  /**
   * These callbacks take no action here.
   */
  @Override public void onClick(View view) {

  }

  @Override public void onPointerCaptureChanged(boolean hasCapture) {

  }

  @Override public void cameraNotFound() {

  }
}
