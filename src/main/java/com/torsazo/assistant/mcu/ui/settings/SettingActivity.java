/*
 * Device settings screen for pairing, firmware upgrade, unbinding and reset. Clicks on the four
 * rows reach onClick through the generated binding. Unbind and reset each go through a
 * confirmation dialog that is created on first use and reused after that. Each resume re-reads
 * whether a new version is flagged and redraws the upgrade row with or without a red dot, and the
 * lite device type from the launching intent is passed on to the pairing scan.
 */
package com.torsazo.assistant.mcu.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torsazo.assistant.mcu.pair.service.DataSyncService;
import com.torsazo.assistant.mcu.ui.pair.qrscan.ScanQrActivity;
import com.torsazo.assistant.mcu.ui.settings.ota.OtaActivity;
import com.torsazo.companion.ai.R;

import app.core.BaseMvpActivity;
import app.core.ConfirmDialog;
import app.core.RemindPresenter;
import app.core.RemindSettings;
import app.core.ReportKeys;

public class SettingActivity extends BaseMvpActivity<RemindPresenter> {

  /**
   * Filled by the ButterKnife binding before use; updateUpgradeIcon sets its compound drawables.
   */
  @BindView(R.id.tv_upgrade)
  TextView mUpgradeTv;

  public ConfirmDialog removeDialog;
  public ConfirmDialog resetDialog;

  /**
   * Loaded on the first refresh that finds a new version, then reused with its bounds set to its
   * intrinsic size.
   */
  public Drawable redPointDrawable;
  public String liteDeviceType;

  @Override
  public int getLayoutId() {
    return R.layout.activity_watch_lite_setting;
  }

  @Override
  public boolean useButterKnife() {
    return true;
  }

  @Override
  public Class<RemindPresenter> getPresenterClass() {
    return RemindPresenter.class;
  }

  @Override
  public RemindPresenter createPresenter() {
    return new RemindPresenter();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
  }

  @Override
  public void onResume() {
    super.onResume();
    refreshUpgradeState();
  }

  public final void initView() {
    setTitle(R.string.watch_lite_setting);
    liteDeviceType = getIntent().getStringExtra("lite_device_type");
  }

  /**
   * The annotation carries no ids; the binding class attaches this method to the four row layouts,
   * and any id not listed in the switch is ignored.
   */
  @OnClick
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.layout_pair:
        ScanQrActivity.start(this, liteDeviceType);
        break;
      case R.id.layout_upgrade:
        OtaActivity.start(this);
        break;
      case R.id.layout_unbind:
        showRemoveDialog();
        break;
      case R.id.layout_reset:
        showResetDialog();
        break;
    }
  }

  public final void initRemoveDialog(Context context) {
    removeDialog = new ConfirmDialog(context);
    removeDialog.setTitleAndContentRes(R.string.watch_lite_remove_alert,
        R.string.watch_lite_remove_device_des);
    removeDialog.setButtons(context.getString(android.R.string.cancel),
        context.getString(android.R.string.ok));
    removeDialog.setListener(new ConfirmDialog.Callback() {
      @Override
      public void onCancel() {
        removeDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        ReportKeys.engine.disconnect();
        DataSyncService.removeDevice(context);
        removeDialog.dismiss();
        ReportKeys.bindInfo.save("");
        new Handler().postDelayed(() -> {
          finish();
        }, 200);

      }
    });
  }

  public final void initResetDialog(Context context) {
    resetDialog = new ConfirmDialog(context);
    resetDialog.setTitleAndContentRes(R.string.watch_lite_remove_alert,
        R.string.watch_lite_reset_device_des);
    resetDialog.setButtons(context.getString(android.R.string.cancel),
        context.getString(android.R.string.ok));
    resetDialog.setListener(new ConfirmDialog.Callback() {
      @Override
      public void onCancel() {
        resetDialog.dismiss();
      }

      @Override
      public void onSubmit() {
        ReportKeys.engine.disconnect();
        DataSyncService.resetDevice(SettingActivity.this);
        resetDialog.dismiss();
      }
    });
  }

  public final void updateUpgradeIcon(boolean hasNewVersion) {
    Drawable upgradeIcon = getResources().getDrawable(R.drawable.ic_watch_lite_upgrade);
    // With a new version, the upgrade icon sits left of the text and the red dot right of it.
    // Otherwise only the icon is set, which also removes a dot left by an earlier call.
    if (hasNewVersion) {
      if (redPointDrawable == null) {
        redPointDrawable = getResources().getDrawable(R.drawable.red_ponit);
        int width = redPointDrawable.getIntrinsicWidth();
        int height = redPointDrawable.getIntrinsicHeight();
        redPointDrawable.setBounds(0, 0, width, height);
      }
      mUpgradeTv.setCompoundDrawablesWithIntrinsicBounds(upgradeIcon, null,
          redPointDrawable, null);
    } else {
      mUpgradeTv.setCompoundDrawablesWithIntrinsicBounds(upgradeIcon, null, null,
          null);
    }
  }

  /**
   * Creates the dialog on first use; the isShowing check stops a second tap from showing it again
   * while it is open.
   */
  public final void showRemoveDialog() {
    if (removeDialog == null) {
      initRemoveDialog(this);
    }
    if (!removeDialog.isShowing()) {
      removeDialog.show();
    }
  }

  public final void showResetDialog() {
    if (resetDialog == null) {
      initResetDialog(this);
    }
    if (!resetDialog.isShowing()) {
      resetDialog.show();
    }
  }

  /**
   * Runs on every resume, so returning from the upgrade screen re-reads the stored new-version
   * flag.
   */
  public final void refreshUpgradeState() {
    boolean haveNewVersion = RemindSettings.INSTANCE.hasNewVersion();
    updateUpgradeIcon(haveNewVersion);
  }

  @Override
  public String getPageName() {
    return null;
  }
}
