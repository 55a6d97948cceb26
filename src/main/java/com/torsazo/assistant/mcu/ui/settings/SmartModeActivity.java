/*
 * Screen of device smart-mode switches for heart, oxygen, temperature and breathing, plus
 * do-not-disturb and hand shine. Each change goes through onSwitchChanged, which stores the wanted
 * value in a field, sets currentRequestCode and dispatches the new state. initData registers
 * engine callbacks under the same codes. On success the pending value is written to
 * RemindSettings; on failure the switch is reset from RemindSettings. The hand shine switch is
 * disabled and unchecked while do-not-disturb is stored as on, and it is refreshed on resume and
 * after each do-not-disturb result.
 */
package com.torsazo.assistant.mcu.ui.settings;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.torsazo.assistant.mcu.ui.settings.alarm.AlarmRemindActivity;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;

import java.util.Calendar;

import app.core.BaseLoadingActivity;
import app.core.BooleanHolder;
import app.core.EngineExtensionsKt;
import app.core.ExtraKeys;
import app.core.RemindPresenter;
import app.core.RemindSettings;
import app.core.ReportKeys;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

public class SmartModeActivity extends BaseLoadingActivity implements CompoundButton.OnCheckedChangeListener {

  @BindView(R.id.btn_switch_smart_heart)
  SwitchButton mSmartHeartSwitch;
  @BindView(R.id.btn_switch_smart_tem)
  SwitchButton mSmartTem;
  @BindView(R.id.btn_switch_smart_oxygen)
  SwitchButton mSmartOxygen;
  @BindView(R.id.btn_switch_smart_breathe)
  SwitchButton mSmartBreath;
  @BindView(R.id.btn_switch_up_hand_shine)
  SwitchButton mUpHandShine;
  @BindView(R.id.btn_switch_no_disturb)
  SwitchButton mNoDisturb;
  @BindView(R.id.cst_smart_alarm)
  RelativeLayout mConstrainSmartAlarm;
  @BindView(R.id.text_up_hand_shine)
  TextView handShineText;
  @BindView(R.id.rl_smart_oxygen)
  RelativeLayout mRlSmartOxygen;
  @BindView(R.id.line_smart_oxygen)
  View mLineSmartOxygen;
  @BindView(R.id.rl_smart_tem)
  RelativeLayout mRlSmartTem;
  @BindView(R.id.line_smart_tem)
  View mLineSmartTem;
  @BindView(R.id.rl_smart_breathe)
  RelativeLayout mRlSmartBreathe;
  @BindView(R.id.line_smart_breathe)
  View mLineSmartBreathe;

  /**
   * Start and end of the do-not-disturb window as stored times; initView splits them into hour and
   * minute, and applyNoDisturbSetting sends those parts.
   */
  public long alarmStartTime;
  public long alarmEndTime;
  public int alarmStartHour;
  public int alarmStartMinute;
  public int alarmEndHour;
  public int alarmEndMinute;

  /**
   * Pending values seeded from RemindSettings at construction and overwritten by each switch
   * change before its request; onLoadSuccess copies the one matching currentRequestCode back into
   * RemindSettings.
   */
  public boolean heartMode = RemindSettings.INSTANCE.isSmartHeartEnabled();
  public boolean oxygenMode = RemindSettings.INSTANCE.isSmartOxygenEnabled();
  public boolean temMode = RemindSettings.INSTANCE.isSmartTemEnabled();
  public boolean breatheMode = RemindSettings.INSTANCE.isSmartBreatheEnabled();
  public boolean noDisturbEnabled = RemindSettings.INSTANCE.isNoDisturbEnabled();
  public boolean handShineEnabled = RemindSettings.INSTANCE.isHandShineEnabled();

  /**
   * Bound to the main looper, so posted hand shine refreshes run on the UI thread after the
   * current callback returns.
   */
  public Handler handler = new Handler(Looper.getMainLooper());

  private static void applyHeartSetting(Object[] params) {
    EngineExtensionsKt.setSmartHeart(ReportKeys.engine, (Boolean) params[0]);
  }

  private static void applyOxygenSetting(Object[] params) {
    EngineExtensionsKt.setSmartOxygen(ReportKeys.engine, (Boolean) params[0], 10);
  }

  private static void applyTemSetting(Object[] params) {
    EngineExtensionsKt.setSmartTem(ReportKeys.engine, (Boolean) params[0], 10);
  }

  private static void applyBreatheSetting(Object[] params) {
    EngineExtensionsKt.setSmartBreathe(ReportKeys.engine, (Boolean) params[0], 10);
  }

  /**
   * Not static because it reads the alarm hour and minute fields, which hold 0 until initView has
   * filled them.
   */
  private void applyNoDisturbSetting(Object[] params) {
    EngineExtensionsKt.setNoDisturb(
        ReportKeys.engine,
        (Boolean) params[0],
        alarmStartHour,
        alarmStartMinute,
        alarmEndHour,
        alarmEndMinute);
  }

  private static void applyHandShineSetting(Object[] params) {
    EngineExtensionsKt.setHandShine(ReportKeys.engine, (Boolean) params[0]);
  }

  /**
   * The listener is removed around the refresh so that setting the checked state here is not taken
   * as a user toggle that starts a hand shine request.
   */
  private void refreshHandShineSwitch() {
    mUpHandShine.setOnCheckedChangeListener(null);
    refreshHandShineState();
    mUpHandShine.setOnCheckedChangeListener(this);
  }

  @Override
  public RemindPresenter createPresenter() {
    return new RemindPresenter();
  }

  @Override
  public void initData() {
    super.initData();
    EventBus.getDefault().register(this);
    // register callback
    pendingCallbacks.put(0, (ResultCallback2) p -> {
      applyHeartSetting(p);
    });
    pendingCallbacks.put(1, (ResultCallback2) p -> {
      applyOxygenSetting(p);
    });
    pendingCallbacks.put(2, (ResultCallback2) p -> {
      applyTemSetting(p);
    });
    pendingCallbacks.put(3, (ResultCallback2) p -> {
      applyBreatheSetting(p);
    });
    pendingCallbacks.put(4, (ResultCallback2) p -> {
      applyNoDisturbSetting(p);
    });
    pendingCallbacks.put(5, (ResultCallback2) p -> {
      applyHandShineSetting(p);
    });
  }

  @Override
  public void initView() {
    setTitle(R.string.watch_lite_face_intelligence_mode);
    mSmartHeartSwitch.setChecked(RemindSettings.INSTANCE.isSmartHeartEnabled());
    mSmartTem.setChecked(RemindSettings.INSTANCE.isSmartTemEnabled());
    mSmartOxygen.setChecked(RemindSettings.INSTANCE.isSmartOxygenEnabled());
    mSmartBreath.setChecked(RemindSettings.INSTANCE.isSmartBreatheEnabled());
    mNoDisturb.setChecked(RemindSettings.INSTANCE.isNoDisturbEnabled());
    mConstrainSmartAlarm.setOnClickListener(view -> {
      AlarmRemindActivity.start(SmartModeActivity.this);
    });
    // The binding class does not wire the hand shine switch, so it gets this activity as its
    // listener here and reaches onSwitchChanged through onCheckedChanged.
    mUpHandShine.setOnCheckedChangeListener(this);

    // Hours use the 24-hour field in the default time zone; a stored time of 0 or less gives 0 for
    // both hour and minute.
    alarmStartTime = RemindSettings.INSTANCE.getAlarmStartTime();
    alarmStartHour = getCalendarField(alarmStartTime, Calendar.HOUR_OF_DAY);
    alarmStartMinute = getCalendarField(alarmStartTime, Calendar.MINUTE);

    alarmEndTime = RemindSettings.INSTANCE.getAlarmEndTime();
    alarmEndHour = getCalendarField(alarmEndTime, Calendar.HOUR_OF_DAY);
    alarmEndMinute = getCalendarField(alarmEndTime, Calendar.MINUTE);
    Intent intent = getIntent();
    // A device type of 1 hides the oxygen, breathing and temperature rows and their divider lines;
    // any other type, or no extra at all, keeps every row.
    if (intent.hasExtra(ExtraKeys.DEVICE_TYPE)) {
      int type = intent.getIntExtra(ExtraKeys.DEVICE_TYPE, 0);
      if (type == 1) {
        mRlSmartOxygen.setVisibility(View.GONE);
        mLineSmartOxygen.setVisibility(View.GONE);
        mRlSmartBreathe.setVisibility(View.GONE);
        mLineSmartBreathe.setVisibility(View.GONE);
        mRlSmartTem.setVisibility(View.GONE);
        mLineSmartTem.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_watch_lite_smart_mode;
  }

  @Override
  public boolean useButterKnife() {
    return true;
  }

  @Override
  public Class<RemindPresenter> getPresenterClass() {
    return RemindPresenter.class;
  }

  /**
   * Returns 0 for a non-positive time instead of converting it. Example: a time at local 22:30
   * gives 22 for HOUR_OF_DAY and 30 for MINUTE.
   */
  public final int getCalendarField(long timeInMills, int field) {
    if (timeInMills <= 0) {
      return 0;
    }
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(timeInMills);
    return calendar.get(field);
  }

  @Override
  public void onLoadSuccess() {
    // Saves only the setting named by currentRequestCode. For do-not-disturb the hand shine
    // refresh is posted after the save, so it reads the new value; a code outside 0 to 5 does
    // nothing here.
    switch (currentRequestCode) {
      case 0:
        RemindSettings.INSTANCE.setSmartHeartEnabled(heartMode);
        cancelRequest();
        break;
      case 1:
        RemindSettings.INSTANCE.setSmartOxygenEnabled(oxygenMode);
        cancelRequest();
        break;
      case 2:
        RemindSettings.INSTANCE.setSmartTemEnabled(temMode);
        cancelRequest();
        break;
      case 3:
        RemindSettings.INSTANCE.setSmartBreatheEnabled(breatheMode);
        cancelRequest();
        break;
      case 4:
        RemindSettings.INSTANCE.setNoDisturbEnabled(noDisturbEnabled);
        postRefreshHandShine();
        cancelRequest();
        break;
      case 5:
        RemindSettings.INSTANCE.setHandShineEnabled(handShineEnabled);
        cancelRequest();
        break;
    }
  }

  @OnCheckedChanged
  public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {
    onSwitchChanged(buttonView.getId(), isChecked);
  }

  /**
   * Reads only RemindSettings, not the pending fields. Example: do-not-disturb stored on and hand
   * shine stored on give a disabled, unchecked switch and a disabled label.
   */
  public final void refreshHandShineState() {
    this.mUpHandShine.setEnabled(!RemindSettings.INSTANCE.isNoDisturbEnabled());
    this.mUpHandShine.setChecked(
        (!RemindSettings.INSTANCE.isNoDisturbEnabled()) && RemindSettings.INSTANCE.isHandShineEnabled());
    this.handShineText.setEnabled(!RemindSettings.INSTANCE.isNoDisturbEnabled());
  }

  public final void postRefreshHandShine() {
    handler.post(this::refreshHandShineSwitch);
  }

  /**
   * Temperature uses code 2 and oxygen code 1, the same keys their callbacks are stored under. A
   * hand shine toggle is ignored while do-not-disturb is stored as on, so no request starts. The
   * do-not-disturb case sends the switch's current checked state.
   */
  public final void onSwitchChanged(int btnId, boolean isChecked) {
    switch (btnId) {
      case R.id.btn_switch_smart_heart:
        heartMode = isChecked;
        currentRequestCode = 0;
        dispatchCallback(isChecked);
        break;
      case R.id.btn_switch_smart_tem:
        temMode = isChecked;
        currentRequestCode = 2;
        dispatchCallback(isChecked);
        break;
      case R.id.btn_switch_smart_oxygen:
        oxygenMode = isChecked;
        currentRequestCode = 1;
        dispatchCallback(isChecked);
        break;
      case R.id.btn_switch_smart_breathe:
        breatheMode = isChecked;
        currentRequestCode = 3;
        dispatchCallback(isChecked);
        break;
      case R.id.btn_switch_no_disturb:
        noDisturbEnabled = isChecked;
        currentRequestCode = 4;
        dispatchCallback(mNoDisturb.isChecked());
        break;
      case R.id.btn_switch_up_hand_shine:
        if (!RemindSettings.INSTANCE.isNoDisturbEnabled()) {
          handShineEnabled = isChecked;
          currentRequestCode = 5;
          dispatchCallback(isChecked);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Sets the do-not-disturb switch from an EventBus event, delivered on the main thread.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onJoinEvent(BooleanHolder holder) {
    mNoDisturb.setChecked(holder.enabled);
  }

  @Override
  public void onLoadFailed() {
    // Each case rolls its switch back to the stored value. Hand shine has no direct rollback; the
    // posted refresh reads the stored setting and resets the switch with its listener detached.
    switch (currentRequestCode) {
      case 0:
        mSmartHeartSwitch.setChecked(RemindSettings.INSTANCE.isSmartHeartEnabled());
        cancelRequest();
        break;
      case 1:
        mSmartOxygen.setChecked(RemindSettings.INSTANCE.isSmartOxygenEnabled());
        cancelRequest();
        break;
      case 2:
        mSmartTem.setChecked(RemindSettings.INSTANCE.isSmartTemEnabled());
        cancelRequest();
        break;
      case 3:
        mSmartBreath.setChecked(RemindSettings.INSTANCE.isSmartBreatheEnabled());
        cancelRequest();
        break;
      case 4:
        mNoDisturb.setChecked(RemindSettings.INSTANCE.isNoDisturbEnabled());
        postRefreshHandShine();
        cancelRequest();
        break;
      case 5:
        postRefreshHandShine();
        cancelRequest();
        break;
      default:
        break;
    }
  }

  @Override
  public String getPageName() {
    return null;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Paired with the register call in initData.
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Running on each resume picks up do-not-disturb or hand shine changes made while this screen
    // was in the background.
    this.refreshHandShineSwitch();
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
    onSwitchChanged(compoundButton.getId(), checked);
  }
}
