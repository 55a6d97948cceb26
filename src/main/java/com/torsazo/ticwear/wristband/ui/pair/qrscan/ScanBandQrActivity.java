/*
 * Reads a QR code either from the live camera view or from an image picked through a content
 * request, and routes both through onQRCodeRead, which validates the text and starts a connection
 * through the view model. Connection progress arrives as state codes that swap loading dialogs,
 * show toasts, and either re-enable scanning or, on success, open the health page after a short
 * delay. The connecting flag and the reader's scan switch are kept in step so onResume and onReady
 * do not restart scanning during an attempt. When the view model reports that the device is not
 * ready, a PairingHelper is started with this activity as its listener and is stopped in
 * onDestroy.
 */
package com.torsazo.ticwear.wristband.ui.pair.qrscan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.torsazo.log.page.PageTracker;
import com.torsazo.ticwear.wristband.api.ApiManager;
import com.torsazo.ticwear.wristband.ui.main.BandMainHealthActivity;
import com.torsazo.wear.companion.setup.qr.view.QRCodeReaderView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.ConfirmDialog;
import app.core.ConnectStateInfo;
import app.core.Logger2;
import app.core.NetworkUtils;
import app.core.PairingHelper;
import app.core.ResIds;
import app.core.ResLayouts;
import app.core.ResStrings;
import app.core.ScanViewModel;
import app.core.SchedulerHolder;
import app.core.ThemeManager;
import app.core.UpgradeStateStore;

/**
 * Scans a band's QR code, from the camera or from a picked image, and connects to the band.
 */
public class ScanBandQrActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener,
    PairingHelper.PairingListener {

  /**
   * All on-screen loading dialogs.
   */
  public final List<ConfirmDialog> loadingDialogs = new ArrayList<>();

  /**
   * Whether a connection attempt is in progress.
   */
  public boolean connecting = false;

  /**
   * Created in onCreate after the views, through a factory that supplies the API service; decode
   * and connect subscriptions are registered on it.
   */
  public ScanViewModel viewModel;
  public QRCodeReaderView qrReaderView;
  /**
   * Created only when the device was not ready at creation, so it may be null.
   */
  public PairingHelper scanHelper;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate and setContentView so that inflated views use
    // it.
    setTheme(ThemeManager.getInstance().getCurrentTheme().getThemeResId());
    super.onCreate(savedInstanceState);
    setContentView(ResLayouts.activityScanBandQr);
    initToolbar();
    initView();
    viewModel = ViewModelProviders.of(this, new ViewModelProvider.Factory() {
      @SuppressWarnings("unchecked")
      @NonNull
      @Override
      public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        return (T) new ScanViewModel(ApiManager.getService());
      }
    }).get(ScanViewModel.class);

    // isDeviceReady reads viewModel, so this check must stay after the view model is created.
    if (!isDeviceReady()) {
      scanHelper = new PairingHelper(this, this);
      scanHelper.start();
    }
  }

  public final boolean isDeviceReady() {
    return viewModel.isDeviceReady();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isDeviceReady()) {
      // Scanning resumes only when no connection attempt is running.
      qrReaderView.setCanScan(!connecting);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses any loading dialog still showing so that none outlives the activity.
    hideLoading();
    qrReaderView.setCanScan(false);
    if (scanHelper != null) {
      scanHelper.stop();
    }
  }

  public final void initToolbar() {
    setupToolbar(ResIds.toolbar);
    View customView = getLayoutInflater().inflate(ResLayouts.toolbarTitleLayout, getToolbar(), true);
    TextView textView = customView.findViewById(ResIds.toolbarTitle);
    textView.setTextColor(Color.WHITE);
    textView.setText(ResStrings.scanQrTitle);
    // Clearing the default title leaves only the white custom title visible.
    setTitle("");
  }

  public final void initView() {
    qrReaderView = findViewById(ResIds.qrReaderView);
    qrReaderView.setOnQRCodeReadListener(this);
    findViewById(ResIds.pickImageButton).setOnClickListener(
        v -> openImagePicker());
  }

  public final void openImagePicker() {
    Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
    gallery.setDataAndType(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "image/*");
    // Request code 100 is matched in onActivityResult.
    startActivityForResult(gallery, 100);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed picks are ignored.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      case 100:
        decodeQrFromIntent(data);
        break;
      default:
        break;
    }
  }

  public final void decodeQrFromIntent(Intent data) {
    // The decoded text is delivered on the holder's scheduler and takes the same path as a camera
    // read.
    viewModel.addSubscription(
        viewModel.decodeQrImage(data)
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(this::handleQrText, this::handleQrError)
    );
  }

  private void handleQrText(String text) {
    onQRCodeRead(text, null, null);
  }

  private void handleQrError(Throwable error) {
    Logger2.e("ScanBandQrActivity", "Get bitmap fail", error);
    // A decode failure is passed on as null text, so the validity check in onQRCodeRead decides
    // what the user sees.
    onQRCodeRead(null, null, null);
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, ScanBandQrActivity.class);
    context.startActivity(intent);
  }

  @Override
  public PageTracker getPageTracker() {
    return null;
  }

  /**
   * A missing camera and camera frames without a code need no handling here.
   */
  @Override
  public void cameraNotFound() {
  }

  @Override
  public void QRCodeNotFoundOnCamImage() {
  }

  @Override
  public void onReady() {
    // Enables scanning only when the reader is visible and no connection is running.
    if (qrReaderView.isShown()) {
      qrReaderView.setCanScan(!connecting);
    }
  }

  @Override
  public void onQRCodeRead(String text, byte[] bytes, Camera.Parameters params) {
    // not correct qr code
    if (!viewModel.isValidQrCode(text)) {
      showToast(ResStrings.invalidQrCode);
      return;
    }
    // Valid codes are dropped silently while the device is not ready.
    if (!isDeviceReady()) {
      return;
    }
    viewModel.onCleared();
    // disable scanning
    qrReaderView.setCanScan(false);
    showLoading("");
    // Set before subscribing so that onResume and onReady keep scanning off for the whole attempt.
    connecting = true;
    // Each emitted state goes to onConnectState and an error goes to onConnectError, both on the
    // holder's scheduler.
    viewModel.addSubscription(
        viewModel.connect(this, text)
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(this::onConnectState, this::onConnectError)
    );
  }

  private void onConnectState(ConnectStateInfo state) {
    // Every state first dismisses all loading dialogs, so codes 0 and 3 replace the current
    // dialog. For example, states 0, 3, 2 show the connect-progress dialog, swap it for the
    // bind-progress one, then close it and open the health page.
    hideLoading();
    switch (state.stateCode) {
      case 0:
        showLoadingMessage(ResStrings.connectProgress);
        break;
      case 1:
        showToast(ResStrings.connectFailed);
        qrReaderView.setCanScan(true);
        connecting = false;
        break;
      case 2:
        showToast(ResStrings.pairSuccess);
        // connecting stays true here, so scanning is not re-enabled before the screen finishes.
        openHealthPageDelayed();
        break;
      case 3:
        showLoadingMessage(ResStrings.bindProgress);
        break;
      case 4:
        // Codes 4 and 5 clear connecting but leave the reader off; onResume or onReady can turn it
        // back on.
        showToast(ResStrings.pairFailedMessage);
        connecting = false;
        break;
      case 5:
        showToast(ResStrings.pairTimeoutMessage);
        connecting = false;
        break;
      case 6:
        showToast(ResStrings.invalidQrCode);
        qrReaderView.setCanScan(true);
        connecting = false;
        break;
      case 7:
        showToast(ResStrings.pairRetryMessage);
        qrReaderView.setCanScan(true);
        connecting = false;
        break;
      default:
        break;
    }
  }

  private void onConnectError(Throwable error) {
    Logger2.report("ScanBandQrActivity", "Connect fail", error);
    // The toast depends on whether the network is reachable when the failure arrives.
    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      showToast(ResStrings.networkUnavailable);
    } else {
      showToast(ResStrings.connectFailed);
    }
    qrReaderView.setCanScan(true);
    connecting = false;
    hideLoading();
  }

  public final void openHealthPageDelayed() {
    // Runs openHealthPage 500 ms later on a Handler bound to the calling thread's looper.
    new Handler().postDelayed(this::openHealthPage, 500);
  }

  private void openHealthPage() {
    LsDeviceInfo deviceInfo = UpgradeStateStore.getCurrentDevice();
    if (deviceInfo != null) {
      BandMainHealthActivity.start(this, deviceInfo.getMacAddress());
    }
    // The activity finishes even when no device is stored, in which case no health page opens.
    finish();
  }

  public final void showLoadingMessage(int messageId) {
    showLoading(getString(messageId));
  }

  public final void hideLoading() {
    // Only dialogs still showing are dismissed, but the whole list is cleared, so it holds no
    // entries after this call.
    for (Dialog dialog : loadingDialogs) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
    loadingDialogs.clear();
  }

  public final void showLoading(String text) {
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    confirmDialog.setMessage(text);
    confirmDialog.show();
    // Each call adds a new dialog without closing earlier ones; hideLoading dismisses them all
    // together.
    loadingDialogs.add(confirmDialog);
  }

  public final void showToast(int textId) {
    Toast.makeText(this, textId, Toast.LENGTH_SHORT).show();
  }
}
