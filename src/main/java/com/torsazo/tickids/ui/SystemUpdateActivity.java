/*
 * Shows the watch's firmware version and update state, lets the user ask the watch for a fresh
 * check, and edits its auto-update and Wi-Fi-only settings. On creation it asks the view model to
 * send watch info and arms a 10-second timeout. The reply arrives as a push on the watchinfo path,
 * which stores the version name, number and channel in preferences keyed by the kid ID and calls
 * refreshOtaInfo. OTA info observed from the view model then drives showUpdateInfo, which builds
 * the update dialog. Status pushes carry download progress for the OTA button. The switch
 * listeners that write settings are attached only after the server setting has been applied or has
 * failed, so filling the switches from server values does not send an update back.
 */
package com.torsazo.tickids.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.log.Properties;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.SettingProto.SettingResp;
import com.torsazo.tickids.ui.ota.OtaBtnView;
import com.torsazo.tickids.ui.ota.OtaHistoryListActivity;

import app.core.Analytics;
import app.core.ConfirmDialog2;
import com.google.gson.Gson;
import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.MapFunction;
import app.core.MenuIds;
import app.core.OtaInfo;
import app.core.OtaUpdateDialog;
import app.core.OtaVersionInfo;
import app.core.PushManager;
import app.core.ResourceIds5;
import app.core.SettingClient;
import app.core.SimpleSubscriber;
import app.core.StringIds2;
import app.core.SystemUpdateViewModel;
import app.core.TickidsPrefs;
import app.core.WatchInfo;

import rx.Observable;

/**
 * 系统更新.
 */

public class SystemUpdateActivity extends BaseActivity2 implements PushManager.PushListener {
  public TextView checkButton;
  public TextView statusText;
  public TextView versionText;
  public OtaBtnView otaButton;
  public Switch autoUpdateSwitch;
  public Switch wifiOnlySwitch;
  public View autoUpdateRow;
  public View wifiOnlyRow;
  public View wifiOptionView;

  public OtaUpdateDialog updateDialog;
  public DeviceInfo device;

  private static final String TAG = "SystemUpdateActivity";
  /**
   * Message id for the 10-second wait armed by initView and checkForUpdate; onPush, onBackPressed
   * and onDestroy drop it through removeCallbacksAndMessages(null).
   */
  private static final int WHAT_ACTION_TIMEOUT = 0x111;

  public Gson gson;
  public SystemUpdateViewModel otaViewModel;
  public SettingResp setting;
  /**
   * Set to true when a watch-info request starts and cleared by either switch handler;
   * onBackDialogDimiss finishes the page only while it is true.
   */
  public boolean waiting = false;
  /**
   * Last WatchInfo parsed from a watchinfo push, null until one arrives; while null,
   * onVersionInfoReceived writes the stored version name into the page.
   */
  public WatchInfo updateInfo;

  /**
   * On timeout it falls back to fetchWatchVersion with the "<kidsId>_ota_version" key, whose
   * result arrives in onVersionInfoReceived; returning false lets the Handler's own handleMessage
   * run as well.
   */
  public Handler timeoutHandler =
      new Handler(message -> {
        if (message.what == WHAT_ACTION_TIMEOUT) {
          Toast.makeText(getApplicationContext(), "等待超时，请确保手表在线", Toast.LENGTH_SHORT).show();
          otaViewModel.fetchWatchVersion(String.format("%s_ota_version", device.kidsId));
          hideLoading();
        }
        return false;
      });

  /**
   * Emits a single SettingResp from getSetting on whichever thread subscribes, with no scheduler
   * given; a null response is emitted as is and is dropped by the filter in loadSettings.
   */
  private Observable<SettingResp> fetchSetting() {
    return Observable.create(x -> x.onNext(SettingClient.getInstance().getSetting(device.kidsId)));
  }

  /**
   * Sends the new auto-update value together with the current Wi-Fi-only value; the loading it
   * shows is hidden by onSetUpdateResult. Clearing waiting keeps onBackDialogDimiss from closing
   * the page while this loading dialog is up.
   */
  private void onAutoUpdateChanged(CompoundButton button, boolean isChecked) {
    waiting = false;
    showLoading();

    Properties properties = new Properties();
    properties.putValue("value", isChecked ? "yes" : "no");
    Analytics.getInstance().onEvent(getModule(), "auto_update_onoff", getPageName(), properties);

    boolean autoUpdate = autoUpdateSwitch.isChecked();

    if (!isChecked) {
      boolean onlyWifi = wifiOnlySwitch.isChecked();
      otaViewModel.updateSetting(setting, device.kidsId, autoUpdate, onlyWifi);
    } else {
      otaViewModel.updateSetting(setting, device.kidsId, autoUpdate, wifiOnlySwitch.isChecked());
    }
    // The Wi-Fi-only option is shown only while auto update is on.
    wifiOptionView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
  }

  /**
   * Mirrors onAutoUpdateChanged for the Wi-Fi-only switch: it sends the current auto-update state
   * with the new Wi-Fi-only value.
   */
  private void onWifiOnlyChanged(CompoundButton button, boolean isChecked) {
    waiting = false;
    showLoading();

    Properties properties = new Properties();
    properties.putValue("value", isChecked ? "yes" : "no");
    Analytics.getInstance().onEvent(getModule(), "auto_update_wifi_onoff", getPageName(), properties);

    boolean autoUpdate = autoUpdateSwitch.isChecked();
    boolean onlyWifi = isChecked;
    otaViewModel.updateSetting(setting, device.kidsId, autoUpdate, onlyWifi);
  }

  /**
   * Listener in place before bindSwitchListeners replaces it; it only toggles visibility and
   * writes nothing to the server.
   */
  private void updateWifiOptionVisibility(CompoundButton button, boolean isChecked) {
    wifiOptionView.setVisibility(autoUpdateSwitch.isChecked() ? View.VISIBLE : View.GONE);
  }

  /**
   * result.first must hold a Boolean success flag; result.second is not read.
   */
  private void onSetUpdateResult(Pair result) {
    hideLoading();
    if ((boolean) result.first) {
      Toast.makeText(SystemUpdateActivity.this, StringIds2.setting_success, Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(SystemUpdateActivity.this, StringIds2.setting_failed,
          Toast.LENGTH_SHORT).show();
    }
  }

  private void onVersionInfoReceived(Pair result) {
    hideLoading();
    // gson is assigned last in initView, so a result delivered before that goes to the
    // stored-version path below, the same as a failure.
    if ((boolean) result.first && gson != null) {
      OtaVersionInfo oatInfo = gson.fromJson((String) result.second, OtaVersionInfo.class);
      if (oatInfo != null) {
        int local =
            TickidsPrefs.getInt(
                String.format(
                    "%s_tickids_ota_vNum", device.kidsId), this);
        // The cached version only moves forward: if 12 is stored and 13 arrives, the name and
        // number are overwritten; if 12 or lower arrives, the cache stays as it is.
        if (oatInfo.versionNumber > local) {
          TickidsPrefs.saveString(
              getApplicationContext(),
              String.format("%s_tickids_ota_vName", device.kidsId),
              oatInfo.versionName);
          TickidsPrefs.putInt(
              getApplicationContext(),
              String.format("%s_tickids_ota_vNum", device.kidsId),
              oatInfo.versionNumber);
        }
        // Once a watchinfo push has set updateInfo, its version stays on screen and this result
        // only updates the cache.
        if (updateInfo == null) {
          versionText.setText(TickidsPrefs.getStringOrEmpty(String
              .format("%s_tickids_ota_vName", device.kidsId),
              this));
          statusText.setText(StringIds2.ota_status_normal);
        }
        return;
      }
    }

    // getInt returning -1 means no version was ever stored, so the page shows an unknown version
    // and a fetch failure.
    if (TickidsPrefs.getInt(String
        .format("%s_tickids_ota_vNum", device.kidsId),
        this) == -1) {
      otaButton.setType(0);
      versionText.setText(String.format(getString(StringIds2.ota_current_version),
          getString(StringIds2.ota_version_unknown)));
      statusText.setText(getString(StringIds2.ota_get_version_failed));
    } else {
      if (updateInfo == null) {
        versionText.setText(TickidsPrefs.getStringOrEmpty(String
            .format("%s_tickids_ota_vName", device.kidsId),
            this));
        statusText.setText(StringIds2.ota_status_normal);
      }
    }
  }

  /**
   * Reads updateInfo.stateType, so updateInfo must be set first; onPush assigns it
   * before requesting OTA info.
   */
  private void showUpdateInfo(OtaInfo info) {
    Logger2.info(TAG, new Gson().toJson(info));
    int local =
        TickidsPrefs.getInt(
            String.format("%s_tickids_ota_vNum", device.kidsId), this);
    // Size is divided by 1024 twice with integer division, so 5,500,000 shows as 5 and anything
    // under 1,048,576 shows as 0.
    if (info.number > local) {
      statusText.setText(getString(StringIds2.ota_new_version_size, info.size / 1024 / 1024));
      otaButton.setType(1);
      versionText.setText(String.format(getString(StringIds2.ota_current_version), info.version));
    } else {
      otaButton.setType(0);
      statusText.setText(StringIds2.ota_status_normal);
    }

    // The watch state overrides the button set above; states outside 2 to 7 keep the new-version
    // or normal result.
    int mState = updateInfo.stateType;
    if (mState == 2) {
      otaButton.setType(2);
      statusText.setText(StringIds2.ota_status_downloaded);
    } else if (mState == 3) {
      otaButton.setType(3);
      statusText.setText(StringIds2.ota_status_failed);
    } else if (mState == 4) {
      otaButton.setType(4);
      statusText.setText(StringIds2.ota_status_downloading);
    } else if (mState == 5) {
      otaButton.setType(5);
      versionText.setText(info.version);
      statusText.setText(StringIds2.ota_status_normal);
    } else if (mState == 6) {
      otaButton.setType(6);
    } else if (mState == 7) {
      otaButton.setType(7);
      statusText.setText(StringIds2.ota_status_clear_data);
    }

    // A new dialog is built for each OTA info result, so showUpdateDialog stays a no-op until the
    // first one arrives.
    updateDialog = new OtaUpdateDialog(SystemUpdateActivity.this, info, device);
    hideLoading();
  }

  private void showUpdateDialog(View view) {
    // The dialog opens only when the button reports an upgrading type, and it gets the latest
    // WatchInfo after it is shown.
    if (updateDialog != null && otaButton.isUpgrading()) {
      updateDialog.show();
      updateDialog.setWatchInfo(updateInfo);
    }
  }

  private void checkForUpdate(View view) {
    Analytics.getInstance().onEvent(getModule(), "update_newest", getPageName(), null);

    waiting = true;

    showLoading(getString(StringIds2.ota_checking));
    otaViewModel.sendWatchInfo(device.kidsId);
    // Dropping any pending timeout first makes repeated taps restart the 10-second window instead
    // of stacking several timeout toasts.
    timeoutHandler.removeMessages(WHAT_ACTION_TIMEOUT);
    timeoutHandler.sendEmptyMessageDelayed(WHAT_ACTION_TIMEOUT, 10 * 1000);
  }

  @SuppressLint("StringFormatInvalid")
  public final void initView() {
    // The page cannot work without the device; a missing "params" extra throws here and aborts
    // onCreate.
    device = getIntent().getParcelableExtra("params");
    if (device == null) {
      throw new IllegalArgumentException("the DeviceInfo can not be null! ");
    }
    checkButton = (TextView) findViewById(ResourceIds5.check_update);

    // 获取手表的设置信息
    setting = SettingClient.getInstance().getSetting(device.kidsId);

    autoUpdateSwitch = (Switch) findViewById(ResourceIds5.auto_update_switch);
    wifiOnlySwitch = (Switch) findViewById(ResourceIds5.wifi_only_switch);
    otaButton = (OtaBtnView) findViewById(ResourceIds5.ota_button);

    wifiOptionView = findViewById(ResourceIds5.wifi_option_layout);

    statusText = (TextView) findViewById(ResourceIds5.ota_status);
    statusText.setText(StringIds2.ota_status_normal);
    versionText = (TextView) findViewById(ResourceIds5.ota_version);

    autoUpdateRow = findViewById(ResourceIds5.auto_update_layout);
    // Tapping the row flips the switch, so whichever change listener is bound at the time runs
    // just as it would for a direct toggle.
    autoUpdateRow.setOnClickListener(v -> autoUpdateSwitch.setChecked(!autoUpdateSwitch.isChecked()));
    wifiOnlyRow = findViewById(ResourceIds5.wifi_only_layout);

    // 勾选"仅在WIFI状态下下载"的逻辑：
    // 已勾选再点击 -> 弹窗警告
    // 未勾选点击 -> 直接勾选
    wifiOnlyRow.setOnClickListener(
        v -> {
          if (wifiOnlySwitch.isChecked()) {
            showCloseWarning();
          } else {
            wifiOnlySwitch.setChecked(!wifiOnlySwitch.isChecked());
          }
        });

    // Temporary listener: until settings load, a toggle only shows or hides the Wi-Fi option.
    autoUpdateSwitch.setOnCheckedChangeListener(this::updateWifiOptionVisibility);

    // ViewModelProviders scopes the view model to this activity, so it survives configuration
    // changes.
    otaViewModel = ViewModelProviders.of(this).get(SystemUpdateViewModel.class);

    otaViewModel.getSettingResult().observe(this, this::onSetUpdateResult);

    otaViewModel
        .getWatchVersionResult()
        .observe(this,this::onVersionInfoReceived);

    otaViewModel.getOtaInfo().observe(this,this::showUpdateInfo);


    otaButton.setOnClickListener(this::showUpdateDialog);
    checkButton.setOnClickListener(this::checkForUpdate);


    // Same request as checkForUpdate; no earlier timeout can be pending here, so none is removed
    // first.
    waiting = true;
    otaViewModel.sendWatchInfo(device.kidsId);
    timeoutHandler.sendEmptyMessageDelayed(WHAT_ACTION_TIMEOUT, 10 * 1000);

    showLoading(getString(StringIds2.ota_checking));

    // With no scheduler, the setting fetch and the onNext that fills the switches run inside this
    // call, on this thread.
    loadSettings();

    gson = new Gson();
  }

  public void showCloseWarning() {
    ConfirmDialog2 confirmDialog = new ConfirmDialog2(this);
    confirmDialog.setListener(
        new ConfirmDialog2.ConfirmDialogListener() {
          @Override
          public void onCancel() {
          }

          @Override
          public void onConfirm() {
            // Confirming flips the switch off, which runs onWifiOnlyChanged once the settings
            // listeners are bound; cancelling leaves it on.
            wifiOnlySwitch.setChecked(!wifiOnlySwitch.isChecked());
          }
        });
    confirmDialog.show();
    confirmDialog.setMessage("关闭后，后边的更新可能会使用流量进行，是否继续？");
    confirmDialog.setNegativeText(StringIds2.dialog_cancel);
    confirmDialog.setPositiveText(StringIds2.dialog_continue);
  }

  @Override
  public void onBackDialogDimiss() {
    super.onBackDialogDimiss();
    if (waiting) {
      // 用户弹出退出上一页的等待框，此时直接退出当前页面
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    // While the loading dialog is showing, back cancels the pending timeout and leaves the page
    // rather than only closing the dialog.
    if (ishowing()) {
      hideLoading();
      timeoutHandler.removeCallbacksAndMessages(null);
      finish();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds2.system_update);

    if (getPageTracker() != null) {
      getPageTracker().onCreate(getPageName());
    }

    initView();

    PushManager.getInstance().addListener(this);
  }

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_system_update;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(MenuIds.menu_system_update, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // A dialog still showing when the activity is destroyed would leak its window, so it is
    // dismissed here.
    if (updateDialog != null) {
      updateDialog.dismiss();
    }


    // Clearing the handler and the push listener stops a late timeout or push from touching this
    // page's views after destruction.
    timeoutHandler.removeCallbacksAndMessages(null);

    PushManager.getInstance().removeListener(this);

    if (getPageTracker() != null) {
      getPageTracker().onDestroy(getPageName());
    }
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Only the stored intent is replaced; initView does not run again, so the device already
    // loaded stays in use.
    setIntent(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == ResourceIds5.menu_history) {
      Intent intent = new Intent(this, OtaHistoryListActivity.class);
      // The history page gets the same device under the same "params" key that this page reads.
      intent.putExtra("params", device);
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {
    super.onPause();
    if (getPageTracker() != null) {
      getPageTracker().onHide(getPageName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getPageTracker() != null) {
      getPageTracker().onShow(getPageName());
    }
  }

  @Override
  public String getPageName() {
    return "update_firmware";
  }

  @Override
  public String getModule() {
    return "manage";
  }

  @Override
  public void onPush(String address, String path, String data) {
    Logger2.info(TAG, String.format("receive path from  %s, msg is: %s", path, data));
    if ("/tickids/upgrade/watchinfo".equals(path)) {
      hideLoading();
      // Loading and the timeout are cleared as soon as the watch answers, even if the data is
      // empty or cannot be parsed.
      timeoutHandler.removeCallbacksAndMessages(null);
      if (!TextUtils.isEmpty(data)) {
        WatchInfo info = WatchInfo.fromJson(data);
        if (info == null) {
          return;
        }
        TickidsPrefs.saveString(
            getApplicationContext(),
            String.format("%s_tickids_ota_vName", device.kidsId),
            info.versionName);
        TickidsPrefs.putInt(
            getApplicationContext(),
            String.format("%s_tickids_ota_vNum", device.kidsId),
            info.versionNum);
        TickidsPrefs.putString(
            getApplicationContext(),
            String.format("%s_tickids_ota_vChannel", device.kidsId),
            info.channel);
        if (versionText != null) {
          versionText.setText(info.versionName);
        }
        Logger2.info(TAG, info.toString());
        updateInfo = info;
        // refreshOtaInfo receives the kid-specific channel key string, the version number just
        // received and the device IMEI.
        otaViewModel.refreshOtaInfo(
            String.format("%s_tickids_ota_vChannel", device.kidsId),
            updateInfo.versionNum, device.imei);
        // With auto update on, the button type is left as it is here, so only the later OTA info
        // result changes it.
        if (updateInfo.isAutoUpdate) {
          return;
        }
        int mState = updateInfo.stateType;
        // 根据手表状态更新otaButton
        if (mState == 2) {
          otaButton.setType(2);
        } else if (mState == 6) {
          otaButton.setType(6);
        } else if (mState == 3) {
          otaButton.setType(3);
        } else if (mState == 4) {
          otaButton.setType(4);
        } else if (mState == 5) {
          otaButton.setType(5);
        } else if (mState == 7) {
          otaButton.setType(7);
        }
      }
    } else if ("/tickids/upgrade/status".equals(path)) {
      // An update is ignored when d is true. Otherwise b picks the button: 2 or 4 gives type 2
      // with c truncated to an int as progress (37.8 becomes 37), 8 gives type 3 at 100, 16 gives
      // type 4 at 100, and any other value, including the default -1, resets to type 0.
      if (TextUtils.isEmpty(data)) {
        return;
      }
      UpgradeStatus state = this.gson.fromJson(data, UpgradeStatus.class);
      if (state != null && state.d) {
        return;
      }
      if (state != null) {
        if (2 == state.b || 4 == state.b) {
          int v = (int) state.c;
          otaButton.setTypeAndProgress(2, v);
        } else if (8 == state.b) {
          otaButton.setTypeAndProgress(3, 100);
        } else if (16 == state.b) {
          otaButton.setTypeAndProgress(4, 100);
        } else {
          otaButton.setType(0);
        }
      }
    }
  }

  /**
   * Gson fills the fields by name; keys missing from the JSON keep the -1 defaults.
   */
  public static class UpgradeStatus {
    // 字段名与手表返回的 JSON 键一致，不可改名
    public boolean d;
    public long a = -1;
    public int b = -1;
    public double c = -1;
  }

  public final void loadSettings() {

    // The filter lets a response through only when it has a setting with upgrade data; a
    // filtered-out response triggers none of the callbacks below.
    fetchSetting()
        .filter(
            new MapFunction<SettingResp, Boolean>() {
              @Override
              public Boolean call(SettingResp resp) {
                return resp != null
                    && resp.getSetting() != null
                    && resp.getSetting().getUpgrade() != null;
              }
            })
        .subscribe(
            new SimpleSubscriber<SettingResp>() {
              @Override
              public void onCompleted() {
                hideLoading();
              }

              @Override
              public void onError(Throwable e) {
                Logger2.error(TAG, e.getMessage());
                // On failure the listeners are bound anyway, so the switches still write their
                // changes starting from their unchanged state.
                bindSwitchListeners();
              }

              @Override
              public void onNext(SettingResp settingResp) {
                Logger2.info(TAG, "get setting info from server: "
                    + new Gson().toJson(settingResp));

                boolean autoUpdate = settingResp.getSetting().getUpgrade().getAutoUpgrade();
                boolean onlyWifi = settingResp.getSetting().getUpgrade().getOnlyWifi();
                // These setChecked calls fire only updateWifiOptionVisibility, because the
                // listeners that write settings are bound just below.
                autoUpdateSwitch.setChecked(autoUpdate);
                wifiOnlySwitch.setChecked(onlyWifi);
                wifiOptionView.setVisibility(autoUpdate ? View.VISIBLE : View.GONE);

                bindSwitchListeners();
              }
            });
  }

  /**
   * Replaces the visibility-only listener; from here on each toggle of either switch shows loading
   * and sends both values to the server.
   */
  public final void bindSwitchListeners() {
    autoUpdateSwitch.setOnCheckedChangeListener(this::onAutoUpdateChanged);
    wifiOnlySwitch.setOnCheckedChangeListener(this::onWifiOnlyChanged);
  }
}
