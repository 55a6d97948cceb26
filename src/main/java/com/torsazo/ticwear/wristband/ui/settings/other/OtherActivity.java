/*
 * Runs a band's "other" settings screen: firmware version, update check and upgrade, help page,
 * serial-number QR code, and a confirm dialog that starts a data sync and closes the screen. On
 * open it loads device info for the version text and quietly checks for an update, showing the
 * upgrade dialog only when an update URL comes back. The firmware item repeats that check with a
 * loading indicator and toasts. Accepting the dialog calls startUpgrade, whose listener turns
 * download and device status into loading text, while setUpdateBadge marks the update row.
 */
package com.torsazo.ticwear.wristband.ui.settings.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calrovia.ble.bean.constant.DeviceUpgradeStatus;
import com.torsazo.companion.BrowserActivity;
import com.torsazo.ticwear.wristband.api.ApiManager;

import app.core.BaseViewModelActivity;
import app.core.ConfirmDialog;
import app.core.DeviceInfoResult;
import app.core.DeviceUpgradeViewModel;
import app.core.Logger2;
import app.core.NetworkUtils;
import app.core.SchedulerHolder;
import app.core.ThreadSchedulers;
import app.core.UpdateInfo2;
import app.core.UpgradeListener;
import app.core.Drawables;
import app.core.ViewIds;
import app.core.Layouts;
import app.core.ServiceRegistry;
import app.core.Strings;

public class OtherActivity extends BaseViewModelActivity<DeviceUpgradeViewModel> {
  public TextView updateTextView;
  public TextView versionTextView;

  /**
   * Badge icon for the update row; it is created on first use and then reused.
   */
  public Drawable updateBadgeDrawable;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_other);
    initView();
    initData();
  }

  @Override
  public Class<DeviceUpgradeViewModel> getViewModelClass() {
    return DeviceUpgradeViewModel.class;
  }

  /**
   * Builds the view model by hand from the API service and the device service; this goes with
   * needsCustomViewModelFactory returning true below.
   */
  @Override
  public DeviceUpgradeViewModel createViewModel() {
    return new DeviceUpgradeViewModel(ApiManager.getService(),
        ServiceRegistry.getInstance().getDeviceService());
  }

  @Override
  public boolean needsCustomViewModelFactory() {
    return true;
  }

  @Override
  public boolean isDeviceRequired() {
    return true;
  }

  /**
   * Both requests run side by side, and failures of either are swallowed, leaving the version text
   * unset and showing no dialog.
   */
  public final void initData() {
    viewModel.addSubscription(viewModel.loadSettings(macAddress)
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(this::showDeviceInfo,
            OtherActivity::ignoreLoadError));
    // A quiet check: unlike upgradeDevice, it shows no loading text and no toast when there is
    // nothing to install.
    checkUpdate();
  }

  public final void initView() {
    setTitle(Strings.other_title);
    updateTextView = findViewById(ViewIds.firmware_update_text);
    versionTextView = findViewById(ViewIds.firmware_version_text);
    findViewById(ViewIds.help_item).setOnClickListener(view -> openHelpPage());
    findViewById(ViewIds.sn_qr_code_item).setOnClickListener(
        view -> SnQrCodeActivity.start(this, macAddress));
    findViewById(ViewIds.firmware_upgrade_item).setOnClickListener(view -> upgradeDevice());
    findViewById(ViewIds.unbind_item).setOnClickListener(view -> confirmUnbind());
  }

  public final void checkUpdate() {
    viewModel.addSubscription(viewModel.checkAndQueryUpgrade(macAddress)
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(
            this::handleUpdateResult,
            OtherActivity::ignoreCheckError
        ));
  }

  private void handleUpdateResult(UpdateInfo2 info2) {
    // Null info or an empty url means there is no update, and this path reports nothing to the
    // user.
    if (info2 == null || TextUtils.isEmpty(info2.url)) {
      return;
    }

    showUpdateDialog(info2);
  }

  private void showDeviceInfo(DeviceInfoResult deviceInfo) {
    versionTextView.setText(deviceInfo.deviceInfo.getFirmwareVersion());

    // The badge is only turned on here and in showUpdateDialog; setUpdateBadge(false) is called
    // only after a successful upgrade.
    if (viewModel.isUpgrading(deviceInfo.deviceInfo.getFirmwareVersion())) {
      setUpdateBadge(true);
    }
  }

  private static void ignoreLoadError(Throwable throwable) {
    // Ignore...
  }

  private static void ignoreCheckError(Throwable throwable) {
    // Ignore...
  }

  public final void openHelpPage() {
    Intent intent = new Intent(this, BrowserActivity.class);
    intent.putExtra("key_title", getString(Strings.help_title));
    intent.putExtra("url", getString(Strings.help_url));
    startActivity(intent);
  }

  public final void confirmUnbind() {
    ConfirmDialog confirmDialog = new ConfirmDialog(this);
    confirmDialog.setTitleAndMessage(Strings.unbind_title,
        Strings.unbind_message);
    confirmDialog.setButtonTexts(getString(android.R.string.cancel), getString(android.R.string.ok));
    confirmDialog.setListener(new ConfirmDialog.DialogActionListener() {
      @Override
      public void onCancel() {
        confirmDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        // The dialog is dismissed before the sync starts and the activity finishes.
        confirmDialog.dismiss();
        // Uses the application context because this activity is finished right after.
        viewModel.startDataSync(getApplicationContext(), macAddress);
        finish();
      }
    });
    confirmDialog.show();
  }

  public final void showUpdateDialog(final UpdateInfo2 info) {
    // The badge is set before the dialog is shown, so it stays even if the user cancels.
    setUpdateBadge(true);

    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
    // The found version is formatted into the dialog message.
    confirmDialog.setMessage(getString(Strings.new_firmware_found, info.version));
    confirmDialog.setButtonTexts(getString(android.R.string.cancel), getString(
        Strings.upgrade_now));
    confirmDialog.setListener(new ConfirmDialog.DialogActionListener() {
      @Override
      public void onCancel() {
        confirmDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        confirmDialog.dismiss();
        startUpgrade(info.url);
      }
    });
    confirmDialog.show();
  }

  public final void setUpdateBadge(boolean show) {
    if (show) {
      if (updateBadgeDrawable == null) {
        // Loaded once; setCompoundDrawables draws with the drawable's bounds, so they are set to
        // its intrinsic size first.
        updateBadgeDrawable = getResources().getDrawable(Drawables.update_badge);
        updateBadgeDrawable.setBounds(0, 0, updateBadgeDrawable.getIntrinsicWidth(),
            updateBadgeDrawable.getIntrinsicHeight());
      }

      updateTextView.setCompoundDrawables(null, null, updateBadgeDrawable, null);
    } else {
      // Clears all four compound drawables, not only the badge.
      updateTextView.setCompoundDrawables(null, null, null, null);
    }
  }

  public final void startUpgrade(String url) {
    // Both upgrade entry points stop here when checkDeviceConnected reports false.
    if (!checkDeviceConnected()) {
      return;
    }

    showLoading(getString(Strings.upgrade_preparing));

    viewModel.addSubscription(viewModel.downloadFirmware(macAddress, url, new UpgradeListener() {
      @Override
      public void onProgress(int progress) {
        // For example, a progress of 42 is formatted into upgrade_progress and replaces the
        // current loading text.
        String text = getString(Strings.upgrade_progress, progress);
        showLoading(text);
      }

      @Override
      public void onStatusChanged(String macAddress, DeviceUpgradeStatus status, int step) {
        // Statuses not listed here leave the loading text unchanged.
        switch (status) {
          case CONNECT_DEVICE:
            showLoading(getString(Strings.upgrade_connecting_device));
            break;
          case CONNECT_UPGRADE_MODE_DEVICE:
            showLoading(getString(Strings.upgrade_connecting_upgrade_mode));
            break;
          case ENTER_UPGRADE_MODE:
            showLoading(getString(Strings.upgrade_entering_mode));
            break;
          case UPGRADE_FAILURE:
            showToast(getString(Strings.upgrade_failed));
            hideLoading();
            hideLoading();
            break;
          case UPGRADE_SUCCESS:
            showToast(getString(Strings.upgrade_succeeded));
            hideLoading();
            // Only success clears the badge; on failure it stays on the update row.
            setUpdateBadge(false);
            break;
          case UPGRADING:
            showLoading(getString(Strings.upgrade_in_progress));
            break;
          case SEARCH_DEVICE:
            showLoading(getString(Strings.upgrade_searching_device));
            break;
        }
      }
    }).subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(this::handleUpgradeResult,
            this::handleUpgradeError));
  }

  private void handleUpgradeResult(Boolean success) {
    // A true result does nothing here, because success feedback comes from the UPGRADE_SUCCESS
    // status.
    if (!success) {
      showToastRes(Strings.upgrade_error);
      hideLoading();
    }
  }

  private void handleUpgradeError(Throwable throwable) {
    Logger2.warn("OtherActivity", "Upgrade device error", throwable);
    showToastRes(Strings.upgrade_error);
    hideLoading();
  }

  /**
   * Manual check from the firmware item: unlike checkUpdate, it shows loading, then either the
   * upgrade dialog, a "latest firmware" toast or an error toast.
   */
  public final void upgradeDevice() {
    if (!checkDeviceConnected()) {
      return;
    }

    showLoading(getString(Strings.checking_update));

    viewModel.addSubscription(viewModel.queryUpgradeInfo(macAddress)
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(this::handleCheckUpdate,
            this::handleCheckUpdateError));
  }

  private void handleCheckUpdate(UpdateInfo2 info2) {
    hideLoading();

    if (info2 == null || TextUtils.isEmpty(info2.url)) {
      showToast(getString(Strings.firmware_latest));
      return;
    }
    showUpdateDialog(info2);
  }

  private void handleCheckUpdateError(Throwable throwable) {
    hideLoading();
    Logger2.warn("OtherActivity", "Check update error", throwable);
    // Picks the message by connectivity: no network gives network_unavailable, otherwise the
    // generic upgrade_error.
    if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
      showToastRes(Strings.network_unavailable);
    } else {
      showToastRes(Strings.upgrade_error);
    }
  }

  public static void start(Context context, String macAddress) {
    Intent intent = new Intent(context, OtherActivity.class);
    putMacAddress(intent, macAddress);
    context.startActivity(intent);
  }
}
