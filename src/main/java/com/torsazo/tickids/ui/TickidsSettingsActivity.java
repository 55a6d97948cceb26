package com.torsazo.tickids.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.torsazo.feedback.ui.type.FeedSubListActivity;
import com.torsazo.log.Properties;
import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.daily.view.TranslucentScrollView;
import com.torsazo.tickids.data.bean.FamilyMember;
import com.torsazo.tickids.data.bean.SmsBean;
import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.FamilyProto;
import com.torsazo.tickids.proto.SettingProto;
import com.torsazo.tickids.proto.SmsProto;
import com.torsazo.tickids.ui.reminder.TickidsReminderListActivity;
import com.torsazo.tickids.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.core.Analytics4;
import app.core.AppContext;
import app.core.AppNameUtils;
import app.core.ClipboardUtil;
import app.core.ColorIds;
import app.core.CompositeSubscription2;
import app.core.ConfirmDialog2;
import app.core.DatabaseHolder;
import app.core.DeviceInfoChangedEvent;
import app.core.KidsDataChangedEvent;
import app.core.KidsDataObservable;
import app.core.KidsManagementViewModel;
import app.core.KidsManager;
import app.core.LayoutIds3;
import app.core.LoadingDialog;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.ManagerTransferDialog;
import app.core.MorePopupWindow;
import app.core.NetworkUtils;
import app.core.PreferenceUtil;
import app.core.PushManager;
import app.core.PushUtil;
import app.core.ResIcons;
import app.core.ResourceIds5;
import app.core.SchedulerHolder;
import app.core.SettingClient;
import app.core.SimpleSubscriber;
import app.core.StringIds2;
import app.core.Subscriber;
import app.core.ThreadSchedulers;
import app.core.TickidsApi;
import app.core.TipDialog;
import app.core.ToastDialog;


/**
 * Settings screen for one kids watch, identified by the DeviceInfo passed in the "params" extra.
 * It also listens for push replies, kids-data changes and scrolling to keep its rows and toolbar
 * current.
 */
public class TickidsSettingsActivity extends BaseActivity2 implements View.OnClickListener,
    Observer, PushManager.PushListener, MorePopupWindow.OnItemClickListener, TranslucentScrollView.OnScrollChangedListener {
  public DeviceInfo deviceInfo;
  public KidsManagementViewModel settingViewModel;
  public TextView nicknameView;
  public TextView phoneView;
  public CircleImageView avatarView;
  public ArrayList<FamilyMember> familyMembers;
  public TranslucentScrollView scrollView;
  public ImageView headerImage;
  public MorePopupWindow popupMenu;
  public LoadingDialog loadingDialog;
  public Handler handler = new Handler();
  /**
   * These timeout tasks are kept as fields so onPushMessage and onDestroy can cancel the same
   * instances that were posted.
   */
  public Runnable shutdownTimeoutTask = () -> showShutdownFailed();
  public Runnable callTimeoutTask = () -> showCallFailed();
  public Runnable trafficTimeoutTask = () -> showTrafficFailed();
  public boolean needReload = true;
  public TextView smsCountView;
  public TextView memberCountView;
  public int unreadSmsCount;
  public List<SmsBean> smsList;
  public TextView unreadBadge;
  public CompositeSubscription2 compositeDisposable = new CompositeSubscription2();
  public TextView locationTag;
  public TextView safeAreaTag;
  public TextView autoBootTag;
  public SettingProto.SettingResp settingResp;
  /**
   * Compared against deviceInfo.versionNumber parsed as an int in onCreate.
   */
  public int minVersionCode = 1020000;
  public boolean needsUpgrade = false;
  public TextView classForbidTag;
  public LinearLayout appControlLayout;
  public LinearLayout dataMonitorLayout;

  /**
   * The loading dialog is dismissed before the null check, so it never stays open whatever the
   * outcome.
   */
  private void onUnbindResult(Pair pair) {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      loadingDialog.dismiss();
    }
    if (pair == null) {
      return;
    }
    // On success, a local broadcast lets other screens react to the unbind, then this screen
    // closes because the device is gone.
    if ((Boolean) pair.first) {
      // success
      LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(new Intent("action.UNBIND_KIDS_WATCH"));
      finish();
    } else {
      // Falls back to the generic unbind_failed text when the server gives no message.
      Toast.makeText(this, TextUtils.isEmpty((CharSequence) pair.second) ? getString(StringIds2.unbind_failed)
          : (CharSequence) pair.second, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * A null value means no result yet. Only a failure is reported, and success stays silent.
   */
  private void onOperationResult(Boolean success) {
    if (success == null) {
      return;
    }
    if (!success) {
      // failed
      Toast.makeText(this, getString(StringIds2.operation_failed), Toast.LENGTH_SHORT).show();
    }
  }

  private void onFamilyMembersLoaded(List<FamilyProto.FamilyMember> members) {
    // Returning early leaves familyMembers untouched, so a null list or a missing wwid keeps the
    // previous members.
    if (members == null) return;
    String wwid = ClipboardUtil.getWwid();
    if (TextUtils.isEmpty(wwid)) return;
    familyMembers.clear();
    // collect the other members; the current user's own entry decides whether they are an admin
    boolean hasOtherMaster = false;
    for (FamilyProto.FamilyMember member : members) {
      if (wwid.equals(member.getWwid())) {
        hasOtherMaster = member.getPrivilegeType() == FamilyProto.PrivilegeType.ADMIN;
        continue;
      }
      familyMembers.add(new FamilyMember(member));
    }
    // Only an admin who shares the device with at least one other member is offered the transfer
    // step. A sole member or a non-admin goes straight to the remove dialog.
    if (members.size() > 1 && hasOtherMaster) {
      handleAdminRemoval(true);
    } else {
      handleAdminRemoval(false);
    }
  }

  private void onMemberCountChanged(Pair pair) {
    if ((Boolean) pair.first) {
      memberCountView.setText(getResources().getString(StringIds2.count_format,
          String.valueOf(((List) pair.second).size())));
    }
  }

  private void onSmsCountChanged(Pair pair) {
    if ((Boolean) pair.first) {
      smsCountView.setText(getResources().getString(StringIds2.count_format, String.valueOf(pair.second)));
    }
  }

  private void onTrafficChanged(Pair pair) {
    if ((Boolean) pair.first) {
      smsCountView.setText(getResources().getString(StringIds2.amount_format, String.valueOf(pair.second)));
    }
  }

  @Override public void onPush(String kidsId, String path, String data) {
    // Pushes for other kids are ignored. A matching reply cancels its pending timeout, so only the
    // success dialog appears.
    if (kidsId == null || !kidsId.equals(deviceInfo.kidsId)) return;
    if ("/tickids/setting/shutdownWatchResponse".equals(path)) {
      // 关机
      handler.removeCallbacks(shutdownTimeoutTask);
      showShutdownResult();
    } else if ("/tickids/setting/inquireCall".equals(path)) {
      handler.removeCallbacks(callTimeoutTask);
      showCallResult();
    } else if ("/tickids/setting/inquireTraffic".equals(path)) {
      // 流量查询
      handler.removeCallbacks(trafficTimeoutTask);
      showTrafficResult();
    }
  }

  /**
   * Fades the toolbar in as the header scrolls away.
   */
  @Override public void onScrolled(ScrollView scrollView, int x, int y, int oldx, int oldy) {
    float headerHeight = headerImage.getHeight();
    if (y < headerHeight) {
      setToolbarBackground(ColorIds.toolbar_background);
      // Alpha grows linearly with scroll. A 400 px header scrolled by 200 px gives 200 / 400 * 255
      // = 127. Math.max keeps a negative overscroll offset from producing a negative alpha.
      int alpha = (int) ((float) y / headerHeight * 255);
      mToolbar.getBackground().setAlpha(Math.max(alpha, 0));
    } else {
      // Once past the header height, the toolbar stays fully opaque.
      mToolbar.getBackground().setAlpha(255);
    }
  }

  public final void showShutdownFailed() {
    if (loadingDialog != null) loadingDialog.dismiss();
    new ToastDialog(TickidsSettingsActivity.this,
        ResIcons.ic_failed, getString(StringIds2.shutdown_failed))
        .show();
  }

  public final void showShutdownResult() {
    if (loadingDialog != null) loadingDialog.dismiss();
    new ToastDialog(TickidsSettingsActivity.this,
        ResIcons.ic_success, getString(StringIds2.shutdown_success))
        .show();
  }

  public final void showCallResult() {
    if (loadingDialog != null) loadingDialog.dismiss();
    new ToastDialog(TickidsSettingsActivity.this,
        ResIcons.ic_success, getString(StringIds2.inquire_call_success))
        .show();
  }

  public final void showCallFailed() {
    if (loadingDialog != null) loadingDialog.dismiss();
    new ToastDialog(TickidsSettingsActivity.this,
        ResIcons.ic_failed, getString(StringIds2.inquire_call_failed))
        .show();
  }

  public final void showTrafficFailed() {
    if (loadingDialog != null) loadingDialog.dismiss();
    new ToastDialog(TickidsSettingsActivity.this,
        ResIcons.ic_failed, getString(StringIds2.inquire_traffic_failed))
        .show();
  }

  public final void showTrafficResult() {
    if (loadingDialog != null) loadingDialog.dismiss();
    new ToastDialog(TickidsSettingsActivity.this,
        ResIcons.ic_success, getString(StringIds2.inquire_traffic_success))
        .show();
  }

  /**
   * Unread count is rebuilt from the local database first, then increased by server records newer
   * than the stored timestamp. Errors from this chain are only logged.
   */
  public final void loadSmsRecords(final String kidsId) {
    rx.Observable.<List<SmsBean>>create(x -> loadSmsFromDb(kidsId, x))
        .subscribeOn(ThreadSchedulers.io())
        .observeOn(SchedulerHolder.getScheduler())
        .subscribe(list -> handleSmsList(kidsId, list),
          TickidsSettingsActivity::logTemplateUpdateError);
  }

  private void loadSmsFromDb(String kidsId, rx.Subscriber<? super List<SmsBean>> x) {
    smsList = DatabaseHolder.getInstance().getDatabase().smsDao().queryByKidsId(kidsId);
    // Reset here so that handleSmsList counts from zero on each load.
    unreadSmsCount = 0;
    x.onNext(smsList);
  }

  private void handleSmsList(String kidsId, List<SmsBean> list) {
    for (SmsBean sms : list) {
      if (!sms.read) {
        unreadSmsCount++;
      }
    }
    Logger2.debug("TickidsSettingsActivity", "数据库请求的allSms是：\n" + list.toString());

    // The timestamp is stored per kid under kidsId + "msg_timestamp". The default 0 means no sync
    // has been recorded for this kid.
    long timestamp = PreferenceUtil.getLong(getApplication(),
        "Tickids", kidsId + "msg_timestamp", 0L);
    TickidsApi.getInstance().getSmsRecords(ClipboardUtil.getToken(), kidsId, String.valueOf(timestamp))
        .subscribe(new SimpleSubscriber<SmsProto.SmsRecordResp>() {
      @Override public void onNext(SmsProto.SmsRecordResp resp) {
        hideLoading();
        if (resp.getErrCode() == 0 &&
            resp.getSmsDataOrBuilder().getSmsRecordsList() != null &&
            resp.getSmsDataOrBuilder().getSmsRecordsList().size() > 0) {
          // With no stored timestamp, server records are not added to the count, and this onNext
          // skips the badge update. onCompleted still refreshes it.
          if (timestamp == 0) return;
          int cnt = resp.getSmsDataOrBuilder().getSmsRecordsList().size();
          unreadSmsCount += cnt;
        }
        updateUnreadBadge();
      }

      @Override public void onCompleted() {
        hideLoading();
        Logger2.debug("TickidsSettingsActivity", "onCompleted");
        updateUnreadBadge();
      }

      @Override public void onError(Throwable throwable) {
        hideLoading();
        onServerError();
        Logger2.error("TickidsSettingsActivity", "get daily list error", throwable);
      }
    });
  }

  private static void logTemplateUpdateError(Throwable throwable) {
    Logger2.warn("TickidsSettingsActivity", "updateCurrentMessageTemplateReadState error =" + throwable);
  }

  public final void openFeedback() {
    Intent intent = new Intent(this, FeedSubListActivity.class);
    intent.putExtra("wwid", ClipboardUtil.getWwid());
    intent.putExtra("type", "tickids");
    intent.putExtra("feedback_device_id", deviceInfo.deviceId);
    intent.putExtra("kids_id", deviceInfo.kidsId);
    startActivity(intent);
  }

  public final void openMoreSettings() {
    Intent intent = new Intent(this, MoreSettingsActivity.class);
    intent.putExtra("kids_id", deviceInfo.kidsId);
    startActivity(intent);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (1001 == requestCode && Activity.RESULT_OK == resultCode) {
      // The SMS list screen started with request 1001 returns the new unread count as a string,
      // and it replaces the current value. Integer.parseInt throws if the extra is missing or not
      // numeric.
      unreadSmsCount = Integer.parseInt(data.getStringExtra("count"));
      updateUnreadBadge();
    }
  }

  public final void showShutdownDialog() {
    final TipDialog dialog = new TipDialog(this);
    dialog.setListener(new TipDialog.OnButtonClickListener() {
      @Override public void onNegative() {
        dialog.dismiss();
      }

      @Override public void onPositive() {
        String msg = getString(StringIds2.shutdown_loading);
        // The loading dialog is built on the tip dialog's context, as the remove-device flow does
        // with its confirm dialog.
        loadingDialog = new LoadingDialog(dialog.getContext(), msg, Toast.LENGTH_SHORT);
        loadingDialog.show();

        PushUtil.sendPushMessageWithCallback(deviceInfo.kidsId, "/tickids/setting/shutdownWatch", "",
            new PushUtil.PushCallback() {
              @Override public void onError() {
                TickidsSettingsActivity.this.showShutdownFailed();
              }

              @Override public void onSuccess() {
                // The 10-second timeout starts only after the push was sent. A
                // shutdownWatchResponse push cancels it, otherwise showShutdownFailed runs.
                handler.postDelayed(shutdownTimeoutTask, 10000L);
              }
            });

      }
    });
    dialog.show();
    dialog.setTitleText(StringIds2.shutdown_dialog_title);
    dialog.setContentText(StringIds2.shutdown_dialog_content);
    dialog.setNegativeText(StringIds2.cancel);
    dialog.setPositiveText(StringIds2.shutdown_confirm);
  }

  public final void inquireCall() {
    // With no network, nothing is sent and no loading dialog or timeout is created.
    if (NetworkUtils.isNetworkAvailable(this)) {
      String msg = getString(StringIds2.inquire_call_loading);
      loadingDialog = new LoadingDialog(this, msg, Toast.LENGTH_SHORT);
      loadingDialog.show();
      PushUtil.sendPushMessageWithCallback(deviceInfo.kidsId, "/tickids/setting/inquireCall", "",
          new PushUtil.PushCallback() {
            @Override public void onError() {
              TickidsSettingsActivity.this.showCallFailed();
            }

            @Override public void onSuccess() {
              // Cancelled by an inquireCall push in onPushMessage. If none arrives within 10 s,
              // showCallFailed runs.
              handler.postDelayed(callTimeoutTask, 10000L);
            }
          });
    } else {
      Toast.makeText(this, StringIds2.network_unavailable, Toast.LENGTH_SHORT).show();
    }
  }

  public final void inquireTraffic() {
    if (NetworkUtils.isNetworkAvailable(this)) {
      String msg = getString(StringIds2.inquire_traffic_loading);
      loadingDialog = new LoadingDialog(this, msg, Toast.LENGTH_SHORT);
      loadingDialog.show();
      PushUtil.sendPushMessageWithCallback(deviceInfo.kidsId, "/tickids/setting/inquireTraffic", "",
          new PushUtil.PushCallback() {
            @Override public void onError() {
              TickidsSettingsActivity.this.showTrafficFailed();
            }

            @Override public void onSuccess() {
              // Cancelled by an inquireTraffic push in onPushMessage. If none arrives within 10 s,
              // showTrafficFailed runs.
              handler.postDelayed(trafficTimeoutTask, 10000L);
            }
          });
    } else {
      Toast.makeText(this, StringIds2.network_unavailable, Toast.LENGTH_SHORT).show();
    }
  }

  public final void updateUnreadBadge() {
    // Counts above 99 show "99+". Zero or a negative count hides the badge.
    if (unreadSmsCount > 99) {
      unreadBadge.setVisibility(View.VISIBLE);
      unreadBadge.setText("99+");
    } else if (unreadSmsCount > 0) {
      unreadBadge.setVisibility(View.VISIBLE);
      unreadBadge.setText(String.valueOf(unreadSmsCount));
    } else {
      unreadBadge.setVisibility(View.GONE);
    }
  }

  public final void showRemoveDeviceDialog() {
    final ConfirmDialog2 confirm = new ConfirmDialog2(this);
    confirm.setListener(new ConfirmDialog2.ConfirmDialogListener() {
      @Override
      public void onCancel() {
        Properties properties = new Properties();
        properties.putValue("value", "no");
        Analytics4.getInstance().track(getModule(), "remove_device", getPageName(), properties);
      }

      @Override
      public void onConfirm() {
        Properties properties = new Properties();
        properties.putValue("value", "yes");
        Analytics4.getInstance().track(getModule(), "remove_device", getPageName(), properties);
        // The unbind result arrives through getUnbindState and is handled by onUnbindResult, which
        // dismisses this loading dialog.
        settingViewModel.unbindKid(deviceInfo.kidsId);
        loadingDialog = new LoadingDialog(confirm.getContext(), getString(StringIds2.removing_device), Toast.LENGTH_SHORT);
        loadingDialog.show();
      }
    });
    confirm.show();
    confirm.setMessage(StringIds2.remove_device_message);
    confirm.setNegativeText(StringIds2.cancel);
    confirm.setPositiveText(StringIds2.remove_confirm);
  }

  @Override public int getLayoutId() {
    return LayoutIds3.activity_tickids_settings;
  }

  /**
   * The parameter is the admin-with-other-members result from onFamilyMembersLoaded.
   */
  public final void handleAdminRemoval(boolean hasOtherMaster) {
    if (hasOtherMaster) {
      ManagerTransferDialog dialog = new ManagerTransferDialog(this);
      dialog.setOnActionListener(new ManagerTransferDialog.OnActionListener() {
        @Override
        public void onTransfer() {
          Intent intent = new Intent(TickidsSettingsActivity.this, ChooseOtherManagerActivity.class);
          intent.putParcelableArrayListExtra("members", familyMembers);
          intent.putExtra("params", deviceInfo);
          startActivity(intent);
        }

        @Override
        public void onRemove() {
          showRemoveDeviceDialog();
        }
      });
      dialog.show();
    } else {
      showRemoveDeviceDialog();
    }
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == ResourceIds5.bind_code_item) {
      // 查看绑定信息
      Intent intent;
      intent = new Intent(this, WatchBindCodeActivity.class);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.remove_device_item) {
      // Removing does not open a dialog directly. It loads the family members, and
      // onFamilyMembersLoaded then picks the transfer or remove dialog.
      settingViewModel.fetchFamilyMembers(deviceInfo.kidsId);
    } else if (id == ResourceIds5.feedback_item) {
      // 我的反馈
      openFeedback();
    } else if (id == ResourceIds5.system_update_item) {
      // 系统更新
      Intent intent = new Intent(this, SystemUpdateActivity.class);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.more_settings_item) {
      openMoreSettings();
    } else if (id == ResourceIds5.kids_message_item) {
      Intent intent = new Intent(this, InputKidsMessageActivity.class);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.sms_item) {
      Intent intent = new Intent(this, SmsGroupListActivity.class);
      intent.putExtra("params", deviceInfo.kidsId);
      // Request code 1001 is the one onActivityResult reads the unread count back for.
      startActivityForResult(intent, 1001);
    } else if (id == ResourceIds5.inquire_call_item) {
      inquireCall();
    } else if (id == ResourceIds5.inquire_traffic_item) {
      // 查流量
      inquireTraffic();
    } else if (id == ResourceIds5.location_item) {
      Intent intent = new Intent(this, LocationSettingsActivity.class);
      intent.putExtra("params", deviceInfo);
      intent.putExtra("show_history_track", true);
      startActivity(intent);
    } else if (id == ResourceIds5.safe_area_item) {
      // 安全区域
      Intent intent = new Intent(this, SafeAreaSettingsActivity.class);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.address_book_item) {
      // 通讯录
      Intent intent = new Intent(this, AddressBookActivity.class);
      intent.putExtra("params", deviceInfo);
      // Makes onResume fetch friends again when this screen returns.
      needReload = true;
      startActivity(intent);
    } else if (id == ResourceIds5.friend_list_item) {
      Intent intent = new Intent(this, TickidsFriendListActivity.class);
      intent.putExtra("params", deviceInfo);
      needReload = true;
      startActivity(intent);
    } else if (id == ResourceIds5.shutdown_item) {
      // 远程关机
      showShutdownDialog();
    } else if (id == ResourceIds5.timing_switch_item) {
      Intent intent = new Intent(this, TimingSwitchingMachineActivity.class);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.help_item) {
      String action;
      // Overseas builds use a separate browser action. setPackage keeps the intent inside this
      // app.
      if (AppNameUtils.isOversea(this)) {
        action = "com.torsazo.action.OPEN_BROWSER_OVERSEA";
      } else {
        action = "com.torsazo.action.OPEN_BROWSER";
      }
      Intent intent = new Intent(action);
      intent.setPackage(getPackageName());
      intent.putExtra("url", "https://help.example/kids/android/index.html?system=android");
      intent.putExtra("browser_url", "https://help.example/kids/android/index.html?system=android");
      startActivity(intent);
    } else if (id == ResourceIds5.class_forbid_item) {
      Intent intent = new Intent(this, ClassForbidActivity.class);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.reminder_item) {
      Intent intent = new Intent(this, TickidsReminderListActivity.class);
      // The reminder screen gets the kid through this preference rather than an intent extra.
      PreferenceUtil.putString(AppContext.getContext(), "kidsid",
          "kidsid_key", deviceInfo.kidsId);
      startActivity(intent);
    } else if (id == ResourceIds5.data_monitor_item) {
      Intent intent = new Intent(this, DataMonitorActivity.class);
      if (deviceInfo != null) {
        intent.putExtra("device_info", deviceInfo);
      }
      startActivity(intent);
    } else if (id == ResourceIds5.app_control_item) {
      Intent intent = new Intent(this, AppControlActivity.class);
      if (deviceInfo != null) {
        intent.putExtra("device_info", deviceInfo);
      }
      startActivity(intent);
    } else if (ResourceIds5.privacy_policy_item == id) {
      String action;
      if (AppNameUtils.isOversea(this)) {
        action = "com.torsazo.action.OPEN_BROWSER_OVERSEA";
      } else {
        action = "com.torsazo.action.OPEN_BROWSER";
      }
      Intent intent = new Intent(action);
      intent.setPackage(getPackageName());
      intent.putExtra("url", "https://help.example/kids/privacy-policy/index.html");
      startActivity(intent);
    }
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    // The activity name is set before super.onCreate and again in onResume, because onStop removes
    // it.
    super.setTickidsSettingsActivityName(getClass().getSimpleName());
    super.onCreate(savedInstanceState);
    //adjust status bar
    Window window = getWindow();
    View decorView = window.getDecorView();
    // Layout extends under the now-transparent status bar, so the header image shows behind it.
    // The toolbar starts fully transparent and onScrolled fades it in.
    int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    decorView.setSystemUiVisibility(option);
    window.setStatusBarColor(Color.TRANSPARENT);
    setStatusBarFontIconDark(this, true);

    popupMenu = new MorePopupWindow(this);
    popupMenu.setOnItemClickListener(this);

    PushManager.getInstance().addListener(this);

    mToolbar.setNavigationIcon(ResIcons.ic_back);
    mToolbar.getBackground().setAlpha(0);

    if (getIntent() != null) {
      deviceInfo = getIntent().getParcelableExtra("params");
    }

    //check if need to upgrade
    if (getString(StringIds2.upgrade_channel_primary).equals(deviceInfo.versionChannel)
        || getString(StringIds2.upgrade_channel_secondary).equals(deviceInfo.versionChannel)) {
      if (!TextUtils.isEmpty(deviceInfo.versionNumber) &&
          Integer.parseInt(deviceInfo.versionNumber) < minVersionCode) {
        needsUpgrade = true;
      }
    }

    // "宝贝" is the fallback name shown when no device info was passed.
    setTitle(getString(StringIds2.settings_title, deviceInfo == null ? "宝贝"
               : KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).nickname));

    nicknameView = findViewById(ResourceIds5.nickname);
    nicknameView.setText(deviceInfo == null ? "宝贝"
                             : KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).nickname);
    phoneView = findViewById(ResourceIds5.phone);
    phoneView.setText(deviceInfo == null ? "" : KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).phone);

    avatarView = findViewById(ResourceIds5.avatar);
    if (deviceInfo == null || TextUtils.isEmpty(KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).avatar)) {
      avatarView.setImageResource(ResIcons.default_avatar);
    } else {
      if (deviceInfo != null) {
        Glide.with(getApplicationContext()).load(KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).avatar)
            .placeholder(ResIcons.default_avatar)
            .into(avatarView);
      }
    }
    KidsDataObservable.getInstance().addObserver(this);

    familyMembers = new ArrayList<>();

    settingViewModel = ViewModelProviders.of(this).get(KidsManagementViewModel.class);
    settingViewModel.getUnbindState().observe(this, pair -> onUnbindResult(pair));
    settingViewModel.getMemberLoadState().observe(this, success -> onOperationResult(success));
    settingViewModel.getFamilyMembers().observe(this, members -> onFamilyMembersLoaded(members));

    loadSmsRecords(deviceInfo.kidsId);
    scrollView = findViewById(ResourceIds5.scroll_view);
    scrollView.setOnScrollChangedListener(this);
    headerImage = findViewById(ResourceIds5.header_image);

    findViewById(ResourceIds5.bind_code_item).setOnClickListener(this);
    findViewById(ResourceIds5.remove_device_item).setOnClickListener(this);
    findViewById(ResourceIds5.feedback_item).setOnClickListener(this);
    findViewById(ResourceIds5.system_update_item).setOnClickListener(this);
    findViewById(ResourceIds5.more_settings_item).setOnClickListener(this);
    findViewById(ResourceIds5.kids_message_item).setOnClickListener(this);
    findViewById(ResourceIds5.address_book_item).setOnClickListener(this);

    String wwid = KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).accid;
    // Kids data is fetched from the server only when the cached info has no accid.
    if (TextUtils.isEmpty(wwid)) settingViewModel.fetchKidsData(deviceInfo.deviceId, deviceInfo.kidsId);

    unreadBadge = findViewById(ResourceIds5.sms_unread_count);
    findViewById(ResourceIds5.class_forbid_item).setOnClickListener(this);
    findViewById(ResourceIds5.sms_item).setOnClickListener(this);
    findViewById(ResourceIds5.inquire_call_item).setOnClickListener(this);
    findViewById(ResourceIds5.inquire_traffic_item).setOnClickListener(this);
    findViewById(ResourceIds5.friend_list_item).setOnClickListener(this);
    findViewById(ResourceIds5.location_item).setOnClickListener(this);
    findViewById(ResourceIds5.privacy_policy_item).setOnClickListener(this);
    locationTag = findViewById(ResourceIds5.location_tag);
    safeAreaTag = findViewById(ResourceIds5.safe_area_tag);
    classForbidTag = findViewById(ResourceIds5.class_forbid_tag);
    autoBootTag = findViewById(ResourceIds5.auto_boot_tag);
    findViewById(ResourceIds5.safe_area_item).setOnClickListener(this);
    findViewById(ResourceIds5.shutdown_item).setOnClickListener(this);
    findViewById(ResourceIds5.timing_switch_item).setOnClickListener(this);
    findViewById(ResourceIds5.help_item).setOnClickListener(this);
    findViewById(ResourceIds5.reminder_item).setOnClickListener(this);
    smsCountView = findViewById(ResourceIds5.sms_count);
    memberCountView = findViewById(ResourceIds5.member_count);

    settingViewModel.getKidsDataState().observe(this, pair -> onMemberCountChanged(pair));
    settingViewModel.getContactCountState().observe(this, pair -> onSmsCountChanged(pair));
    settingViewModel.getApplyingState().observe(this, pair -> onTrafficChanged(pair));

    // appControlLayout holds the data_monitor_item view and dataMonitorLayout holds the
    // app_control_item view. Both get this activity as click listener.
    appControlLayout = findViewById(ResourceIds5.data_monitor_item);
    dataMonitorLayout = findViewById(ResourceIds5.app_control_item);

    if (needsUpgrade) {
      // Hides the row found under app_control_item when the watch reports a version below
      // minVersionCode.
      dataMonitorLayout.setVisibility(View.GONE);
    }

    appControlLayout.setOnClickListener(this);
    dataMonitorLayout.setOnClickListener(this);
  }

  @Override public void onDestroy() {
    KidsDataObservable.getInstance().deleteObserver(this);
    // Dropping pending timeout tasks keeps failure dialogs from being shown after the activity is
    // gone.
    handler.removeCallbacksAndMessages(null);

    PushManager.getInstance().removeListener(this);
    compositeDisposable.clear();
    super.onDestroy();
  }

  @Override public void onResume() {
    super.onResume();
    super.setTickidsSettingsActivityName(getClass().getSimpleName());
    // A new setting subscription is added on every resume. All of them are released only by
    // compositeDisposable.clear() in onDestroy.
    rx.Subscription subscription = TickidsApi.getInstance().getSettings(deviceInfo.kidsId)
        .subscribeOn(ThreadSchedulers.io()).observeOn(SchedulerHolder.getScheduler()).subscribe(resp -> applySettings(resp),
                new Subscriber<Throwable>() {
                  @Override
                  public void call(Throwable throwable) {
                    Logger2.error("TickidsSettingsActivity", "监听数据变化失败", throwable);
                  }
                });
    compositeDisposable.add(subscription);

    // Friends are refetched on the first resume and after returning from the address book or
    // friend list.
    if (deviceInfo != null && needReload) {
      settingViewModel.fetchFriends(deviceInfo.kidsId);
      needReload = false;
    }
  }

  private void applySettings(SettingProto.SettingResp resp) {
    settingResp = resp;
    SettingClient.getInstance().saveSetting(resp);
    SettingProto.LocationSetting locationSetting = resp.getSetting().getLocationSetting();
    int safeCount = settingResp.getSetting().getSafeAreaList().size();
    int classForbidCount = settingResp.getSetting().getClassForbidCount();
    boolean needClassForbid = false;
    // The tag shows when at least one class-forbid entry is enabled.
    for (int i = 0; i < classForbidCount; i++){
      if (settingResp.getSetting().getClassForbid(i).getEnabled()){
        needClassForbid = true;
      }
    }
    // INVISIBLE rather than GONE keeps the row layout stable when tags toggle.
    if (needClassForbid){
      classForbidTag.setVisibility(View.VISIBLE);
    } else {
      classForbidTag.setVisibility(View.INVISIBLE);
    }
    if (settingResp.getSetting().getAutoBootSetting().getAutoBoot()){
      autoBootTag.setVisibility(View.VISIBLE);
    }else {
      autoBootTag.setVisibility(View.INVISIBLE);
    }
    if (safeCount > 0) {
      safeAreaTag.setVisibility(View.VISIBLE);
    } else {
      safeAreaTag.setVisibility(View.INVISIBLE);
    }
    // With no location setting, locationTag keeps its previous visibility.
    if (locationSetting != null) {
      if (locationSetting.getLocation()) {
        locationTag.setVisibility(View.VISIBLE);
      } else {
        locationTag.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override public void onStop() {
    super.onStop();
    super.removeTickidsSettingsActivityName(getClass().getSimpleName());
  }

  @Override public void setOnItemClick(View v) {
    int id = v.getId();
    if (id == ResourceIds5.transfer_manager) {
      // 移交管理员权限
      Intent intent = new Intent(this, ChooseOtherManagerActivity.class);
      intent.putParcelableArrayListExtra("members", familyMembers);
      intent.putExtra("params", deviceInfo);
      startActivity(intent);
    } else if (id == ResourceIds5.remove_device) {
      showRemoveDeviceDialog();
    } else if (id == ResourceIds5.cancel) {
      popupMenu.dismiss();
    }
  }

  /**
   * Kids-data changes refresh the header views and title. A device-info change closes the screen.
   */
  @Override public void update(Observable observable, Object o) {
    if (o instanceof KidsDataChangedEvent) {
      boolean updateKidsData = ((KidsDataChangedEvent) o).changed;
      if (updateKidsData) {
        if (nicknameView != null) {
          nicknameView.setText(deviceInfo == null ? "宝贝" : KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).nickname);
        }
        if (phoneView != null) {
          phoneView.setText(deviceInfo == null ? "" : KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).phone);
        }
        if (deviceInfo == null || TextUtils.isEmpty(KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).avatar)) {
          if (avatarView != null) {
            avatarView.setImageResource(ResIcons.ic_avatar_placeholder);
          }
        } else {
          if (avatarView != null) {
            Glide.with(getApplicationContext()).load(KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).avatar).into(avatarView);
          }
        }
        setTitle(getString(StringIds2.settings_title, deviceInfo == null ? "宝贝" : KidsManager.getInstance().getKidsInfo(deviceInfo.kidsId).nickname));
      }
    } else if (o instanceof DeviceInfoChangedEvent) {
      boolean updateDeviceInfo = ((DeviceInfoChangedEvent) o).changed;
      if (updateDeviceInfo) {
        // Closes this screen so it is not left showing data for a device whose info changed.
        finish();
      }
    }
  }
}
