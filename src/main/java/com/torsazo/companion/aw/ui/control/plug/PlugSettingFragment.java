/*
 * Shows one device's settings and lets the user edit its name or remove it. The icon, room, zone,
 * time zone and info rows hand over to other pages through listener.onPageChanged with a page
 * code. initView fills the views from getDeviceItem and prints the device's local time from a
 * cached time rule, fetching and caching the rule when reading it fails. Server calls run on a
 * background scheduler, deliver on the main thread and are kept in subscriptions. A successful
 * name change is reported through a broadcast, and a successful removal through
 * listener.onInteractionDone.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.google.gson.Gson;
import app.core.TimeRule;
import app.core.SchedulerHolder;
import app.core.SmartDeviceUtils;
import app.core.SmartHomeApi;
import app.core.ThreadSchedulers;
import app.core.Logger2;
import app.core.TimeZoneInfo;
import app.core.DisplayUtils;
import app.core.BaseResponse2;
import app.core.PlugCache;

public class PlugSettingFragment extends BasePlugFragment {

  private static final String TAG = "PlugSettingFragment";

  @BindView(R.id.iv_plug_display_icon)
  ImageView mIconIv;

  @BindView(R.id.ll_change_icon)
  LinearLayout mIconLl;

  @BindView(R.id.ll_device_name)
  LinearLayout mNameLl;

  @BindView(R.id.tv_device_display_name)
  TextView mNameTv;

  @BindView(R.id.ll_plug_room)
  LinearLayout mRoomLl;

  @BindView(R.id.tv_plug_room)
  TextView mRoomTv;

  @BindView(R.id.ll_plug_zone)
  LinearLayout mZoneLl;

  @BindView(R.id.tv_plug_zone)
  TextView mZoneTv;

  @BindView(R.id.ll_plug_time_zone)
  LinearLayout mTimeZoneLl;

  @BindView(R.id.tv_plug_time_zone)
  TextView mTimeZoneTv;

  @BindView(R.id.ll_plug_info)
  LinearLayout mInfoLl;

  @BindView(R.id.tv_plug_remove_device)
  TextView mRemoveTv;

  @BindView(R.id.tv_plug_device_time)
  TextView mTimeTv;

  public DeviceItem device;
  /**
   * Switched to UTC in initView before any formatting, so a UTC instant shifted by the rule's
   * offset prints as the device's wall-clock time.
   */
  public SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.getDefault());

  @Override
  public void initToolbar() {
    setBackButtonVisible(false);
    setStatusBarVisible(true);
    setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
    setTitleRes(R.string.smart_device_settings);
    setTitleColor(getResources().getColor(com.torsazo.companion.R.color.black));
    setTitleBarVisible(false);
    setRightButton(false, null, null);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_setting;
  }

  @Override
  public String getPageName() {
    return "device_settings";
  }

  @Override
  public void initView() {
    device = getDeviceItem();
    mNameTv.setText(device.name);
    mRoomTv.setText(device.room);
    mZoneTv.setText(device.zone);
    String zone = device.timezone;
    mTimeZoneTv.setText(zone);
    mIconIv.setImageResource(SmartDeviceUtils.getDeviceIcon(device.displayType));
    timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    // If showing the time fails, for example when no rule is cached yet and Gson yields null, the
    // rule is fetched instead. Its callback caches the rule and calls showLocalTime again.
    try {
      showLocalTime(zone);
    } catch (Exception e) {
      Logger2.warn(TAG, "getTimeOffsetMill: ", e);
      loadTimeRule(zone);
    }

    mIconLl.setOnClickListener(view -> {
      listener.onPageChanged(20002);
      trackClick("change_icon");
    });
    mNameLl.setOnClickListener(view -> {
      showMessageDialog(getString(R.string.device_name), device.name, 101);
      trackClick("change_device_name");
    });
    mRoomLl.setOnClickListener(view -> onRoomClick(view));
    mZoneLl.setOnClickListener(view -> onZoneClick(view));
    mTimeZoneLl.setOnClickListener(view -> onTimeZoneClick(view));
    mInfoLl.setOnClickListener(view -> onInfoClick(view));
    mRemoveTv.setOnClickListener(view -> onRemoveClick(view));
  }

  /**
   * Fetches only when nothing is cached for this zone; if a cached rule exists but showing it
   * failed, no further attempt is made.
   */
  public final void loadTimeRule(String timeZoneId) {
    String json = PlugCache.getTimeRule(timeZoneId);
    if (TextUtils.isEmpty(json)) {
      rx.Subscription sub = SmartHomeApi.getInstance().getTimeRule(timeZoneId)
          .subscribeOn(ThreadSchedulers.background())
          .observeOn(SchedulerHolder.mainThread())
          .subscribe(rule -> onTimeRuleLoaded(timeZoneId, rule), throwable -> onTimeRuleError(throwable));
      subscriptions.add(sub);
    }
  }

  private void onTimeRuleLoaded(String timezone, TimeRule rule) {
    String json = new Gson().toJson(rule);
    PlugCache.saveTimeRule(timezone, json);
    Logger2.debug(TAG, "getTimeRule TimeRule : %s", json);
    showLocalTime(timezone);
  }

  public static void onTimeRuleError(Throwable throwable) {
    Logger2.warn(TAG, "getTimeRule error : ", throwable);
  }

  /**
   * The result depends on list order, since the first started entry wins even if a later one
   * started more recently. Example: now is 1,700,000,000 s and the first entry is [1,690,000,000,
   * -18,000]. The offset of -18,000 s becomes -18,000,000 ms, the instant moves back five hours,
   * and the UTC formatter prints that local time. If no entry has started, the offset stays 0 and
   * UTC time is shown.
   */
  public final void showLocalTime(String timeZoneId) {
    TimeRule rule = new Gson()
        .fromJson(PlugCache.getTimeRule(timeZoneId),
            TimeRule.class);
    long mills = 0;
    long date = System.currentTimeMillis();
    List<List<Long>> timeRuleList = rule.timeRule;
    // Each rule is [start in seconds, offset in seconds]; the first one already started applies
    for (int i = 0; i < timeRuleList.size(); i++) {
      List<Long> list = timeRuleList.get(i);
      if (date / 1000 > list.get(0)) {
        mills = list.get(1);
        break;
      }
    }
    mills *= 1000;
    date += mills;
    String time = timeFormat.format(date);
    mTimeTv.setText(time);
  }

  /**
   * The progress dialog opens on subscribe, and both doOnNext and doOnError close it. The
   * subscriber's own error handler logs the failure, which also keeps rx from throwing
   * OnErrorNotImplementedException.
   */
  public void updateName(final String value) {
    TimeZoneInfo tzInfo = new TimeZoneInfo();
    tzInfo.id = device.id;
    tzInfo.name = value;
    rx.Subscription sub = SmartHomeApi.getInstance().updateDevice(tzInfo)
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .doOnSubscribe(() -> showProgressDialog())
        .doOnNext(aBoolean -> onNameUpdated(value, aBoolean))
        .doOnError(throwable -> onNameUpdateError(throwable))
        .doOnCompleted(() -> onNameUpdateFinished())
        .subscribe(aBoolean -> { }, throwable -> Logger2.warn(TAG, "updateDevice error : ", throwable));
    subscriptions.add(sub);
  }

  public static void onNameUpdateFinished() {
  }

  private void onNameUpdateError(Throwable throwable) {
    dismissDialog();
  }

  private void onNameUpdated(String value, BaseResponse2 response) {
    dismissDialog();
    // A non-zero errCode keeps the old name and shows no message.
    if (response.errCode == 0) {
      device.name = value;
      mNameTv.setText(value);
      sendDeviceChangedBroadcast();
    }
  }

  /**
   * Confirming removes the device at once; cancelling only dismisses the dialog.
   */
  public final void showRemoveDialog() {
    new AlertDialog.Builder(context, R.style.TorsazoAlertDialogStyle)
        .setTitle(R.string.remove_device_dialog_title)
        .setPositiveButton(R.string.remove_device, (dialog, which) -> onConfirmRemove(dialog, which))
        .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancelRemove(dialog, which))
        .show();
  }

  public static void onCancelRemove(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  private void onConfirmRemove(DialogInterface dialog, int which) {
    removeDevice();
  }

  public final void removeDevice() {
    // The single device id is sent as a one-element array.
    rx.Subscription sub = SmartHomeApi.getInstance().removeDevices(new int[]{device.id})
        .subscribeOn(ThreadSchedulers.background())
        .observeOn(SchedulerHolder.mainThread())
        .subscribe(response -> onRemoveSuccess(response), throwable -> onRemoveError(throwable));
    subscriptions.add(sub);
  }

  private void onRemoveError(Throwable throwable) {
    DisplayUtils.showToast(getString(R.string.warning_failure));
    Logger2.warn(TAG, "removeDevice error : ", throwable);
  }

  /**
   * Only errCode 0 reports completion to the host; other codes show nothing, and no progress
   * dialog is used on either path.
   */
  private void onRemoveSuccess(BaseResponse2 response) {
    if (response.errCode == 0) {
      listener.onInteractionDone();
    }
  }

  /**
   * Each row passes a fixed page code to the host listener.
   */
  private void onInfoClick(View view) {
    listener.onPageChanged(20007);
  }

  private void onTimeZoneClick(View view) {
    listener.onPageChanged(20004);
  }

  private void onZoneClick(View view) {
    listener.onPageChanged(20010);
    trackClick("change_zone");
  }

  private void onRoomClick(View view) {
    listener.onPageChanged(20009);
    trackClick("change_room");
  }

  private void onRemoveClick(View view) {
    showRemoveDialog();
    trackClick("remove_device");
  }
}
