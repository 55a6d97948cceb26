/*
 * Shows three band notification switches (call reminder, WeChat, SMS) for the device in macAddress
 * and sends each change through the view model. initData loads the stored settings and
 * bindSettings copies them onto the switches. Only after that are change listeners attached, so
 * the initial setChecked calls send nothing. Every toggle runs setNotificationEnabled, which
 * tracks one request at a time in pendingRequest. A false result or an error flips the switch back
 * through revertToggle, and lastToggleTime stops that flip from being sent as a new request.
 */
package com.torsazo.ticwear.wristband.ui.settings.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.widget.CompoundButton;

import com.calrovia.ble.bean.constant.MessageType;
import com.torsazo.ticwear.wristband.ui.view.switchbutton.SwitchButton;

import java.util.List;

import app.core.BaseViewModelActivity;
import app.core.BandNotificationSettings;
import app.core.CallReminderConfig;
import app.core.DeviceInfoResult;
import app.core.Logger2;
import app.core.SchedulerHolder;
import app.core.SettingCallback;
import app.core.ViewIds;
import app.core.Layouts;
import app.core.NotificationItem;
import app.core.Strings;

public class BandNotificationActivity extends BaseViewModelActivity<BandNotificationSettings> {
  public SwitchButton callReminderSwitch;
  public SwitchButton wechatSwitch;
  public SwitchButton smsSwitch;

  /**
   * The latest setting request; it is replaced on each toggle, so the view model tracks only one
   * at a time.
   */
  public rx.Subscription pendingRequest;
  /**
   * SystemClock.elapsedRealtime value of the last revert; it stays 0 until the first revert, so
   * the first toggle is never ignored.
   */
  public long lastToggleTime = 0L;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(Layouts.activity_band_notification);
    initView();
    initData();
  }

  @Override
  public Class<BandNotificationSettings> getViewModelClass() {
    return BandNotificationSettings.class;
  }

  public final void initData() {
    viewModel.isNotificationListenerEnabled(this);
    viewModel.addSubscription(
        viewModel.loadSettings(macAddress)
            .observeOn(SchedulerHolder.getScheduler())
            .subscribe(this::bindSettings, error -> {
              Logger2.error("BandNotificationActivit", "Load error", error);
              // Listeners are attached even when loading fails, so the switches stay usable with
              // their layout defaults.
              setListeners();
            }));
  }

  public final void initView() {
    setTitle(Strings.band_notification_title);
    callReminderSwitch = findViewById(ViewIds.call_reminder_switch);
    wechatSwitch = findViewById(ViewIds.wechat_switch);
    smsSwitch = findViewById(ViewIds.sms_switch);
  }

  private void bindSettings(DeviceInfoResult result) {
    CallReminderConfig initialReminder = result.callReminderSetting;
    if (initialReminder != null && initialReminder.enable) {
      callReminderSwitch.setChecked(true);
    } else {
      callReminderSwitch.setChecked(false);
    }

    // Both message switches start off, so a type missing from the list stays off; if a type
    // appears twice, the last entry wins.
    wechatSwitch.setChecked(false);
    smsSwitch.setChecked(false);

    List<NotificationItem> notificationList = result.notifications;
    if (notificationList != null) {
      for (NotificationItem notification : notificationList) {
        if (MessageType.WECHAT.equals(notification.type)) {
          wechatSwitch.setChecked(notification.isReceive);
        } else if (MessageType.SMS.equals(notification.type)) {
          smsSwitch.setChecked(notification.isReceive);
        }
      }
    }

    // Attached last so the setChecked calls above do not fire change listeners and send the loaded
    // values back to the band.
    setListeners();
  }

  public final void setListeners() {
    callReminderSwitch.setOnCheckedChangeListener(this::toggleCallReminder);
    wechatSwitch.setOnCheckedChangeListener(this::toggleWechat);
    smsSwitch.setOnCheckedChangeListener(this::toggleSms);
  }

  private void toggleCallReminder(CompoundButton compoundButton, boolean isChecked) {
    // A null type stands for the call reminder, while the two message switches pass their
    // MessageType.
    setNotificationEnabled(compoundButton, isChecked, null);
  }

  private void toggleWechat(CompoundButton compoundButton, boolean isChecked) {
    setNotificationEnabled(compoundButton, isChecked, MessageType.WECHAT);
  }

  private void toggleSms(CompoundButton compoundButton, boolean isChecked) {
    setNotificationEnabled(compoundButton, isChecked, MessageType.SMS);
  }

  public final void setNotificationEnabled(final CompoundButton button,
      final boolean enabled,
      final MessageType type) {
    // Ignore changes made within 500 ms of a reverted toggle.
    if (SystemClock.elapsedRealtime() - lastToggleTime < 500) {
      return;
    }
    showLoading("");
    // Drops the previous request from the view model before replacing it, so a fast second toggle
    // does not leave the first one tracked.
    if (pendingRequest != null) {
      viewModel.removeSubscription(pendingRequest);
    }

    pendingRequest = viewModel.requestPermissionThenApply(this, macAddress, enabled, type,
        new SettingCallback() {
          @Override
          public void onError(int code) {
            super.onError(code);
            // An error code reported to the callback is handled like a failed result, and the
            // switch is flipped back.
            revertToggle(button, enabled);
          }

          @Override
          public void onMessage(String msg) {
            super.onMessage(msg);
            hideLoading();
          }
        }).subscribe(
            val -> handleSetResult(button, enabled, val),
            error -> handleSetError(button, enabled, error)
        );

    viewModel.addSubscription(pendingRequest);
  }

  private void handleSetResult(CompoundButton button, boolean enabled, Boolean result) {
    // A false result means the change was not applied, so the switch returns to its old state.
    if (!result) {
      revertToggle(button, enabled);
    }
  }

  private void handleSetError(CompoundButton button, boolean enabled, Throwable error) {
    revertToggle(button, enabled);
    Logger2.error("BandNotificationActivit", "Set error", error);
  }

  public final void revertToggle(CompoundButton button, boolean enabled) {
    showFailure();
    hideLoading();
    // This is set before setChecked because the flip fires the change listener again, and
    // setNotificationEnabled must see this fresh time to ignore that call.
    lastToggleTime = SystemClock.elapsedRealtime();
    button.setChecked(!enabled);
  }

  /**
   * Opens this screen for one band, putting the address into the intent with the base class
   * helper.
   */
  public static void start(Context context, String macAddress) {
    Intent intent = new Intent(context, BandNotificationActivity.class);
    putMacAddress(intent, macAddress);
    context.startActivity(intent);
  }
}
