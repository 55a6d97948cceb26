/*
 * Shows six notification switches for one kid, named by the kids_id intent extra. onCreate binds
 * the switches and routes their clicks to onClick, then initData gets MessageSettingViewModel,
 * observes its setting LiveData to set the switches, and asks it to load settings for the kid. A
 * click maps the switch id to a type code from 1 to 6 and sends it, the new checked state and
 * kidsId to updateSetting. The switches must be bound before initData, because the observer writes
 * to them.
 */
package com.torsazo.tickids.device;

import android.os.Bundle;
import android.view.View;
import android.widget.Switch;

import androidx.lifecycle.ViewModelProviders;

import com.torsazo.tickids.base.BaseActivity2;
import com.torsazo.tickids.proto.VpaNotifySettingProto;

import app.core.LayoutIds3;
import app.core.Logger2;
import app.core.MessageSettingViewModel;
import app.core.ResourceIds5;
import app.core.StringIds2;

public class MessageSettingActivity extends BaseActivity2 implements View.OnClickListener {
  /**
   * Set once in onCreate; every later use happens after the null check there.
   */
  public String kidsId;
  public MessageSettingViewModel viewModel;
  public Switch settingChangeSwitch;
  public Switch callVideoSwitch;
  public Switch smsSwitch;
  public Switch onOffSwitch;
  public Switch contactsChangeSwitch;
  public Switch growthPlanSwitch;

  @Override
  public int getLayoutId() {
    return LayoutIds3.activity_message_settings;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(StringIds2.remote_set_title_message);

    // The "kids_id" extra is required; finish() does not stop onCreate, so it returns right after
    // finish() when kidsId is null.
    kidsId = getIntent().getStringExtra("kids_id");
    if (kidsId == null) {
      Logger2.d("MSGSettingActivity", "mKidsId is null");
      finish();
      return;
    }

    settingChangeSwitch = (Switch) findViewById(ResourceIds5.setting_change_switch);
    callVideoSwitch = (Switch) findViewById(ResourceIds5.call_video_switch);
    smsSwitch = (Switch) findViewById(ResourceIds5.sms_switch);
    onOffSwitch = (Switch) findViewById(ResourceIds5.on_off_switch);
    contactsChangeSwitch = (Switch) findViewById(ResourceIds5.contacts_change_switch);
    growthPlanSwitch = (Switch) findViewById(ResourceIds5.growth_plan_switch);

    // Click listeners, not checked-change listeners, so setChecked calls in updateSwitches do not
    // send updates back to the view model.
    settingChangeSwitch.setOnClickListener(this);
    callVideoSwitch.setOnClickListener(this);
    smsSwitch.setOnClickListener(this);
    onOffSwitch.setOnClickListener(this);
    contactsChangeSwitch.setOnClickListener(this);
    growthPlanSwitch.setOnClickListener(this);

    initData();
  }

  public final void initData() {
    // The view model is scoped to this activity and survives configuration changes; the observer
    // is tied to this lifecycle and stops with it.
    viewModel = ViewModelProviders.of(this).get(MessageSettingViewModel.class);
    viewModel.getSettingLiveData().observe(
        this,
        setting -> {
          updateSwitches(setting);
        }
    );
    viewModel.loadSettings(kidsId);
  }

  /**
   * A null setting is ignored and leaves every switch in its current state.
   */
  public final void updateSwitches(VpaNotifySettingProto.VpaNotifySetting setting) {
    if (setting != null) {
      settingChangeSwitch.setChecked(setting.getSettingChangeNotify());
      callVideoSwitch.setChecked(setting.getCallVideoNotify());
      smsSwitch.setChecked(setting.getSmsNotify());
      onOffSwitch.setChecked(setting.getOnOffNotify());
      contactsChangeSwitch.setChecked(setting.getContactsChangeNotify());
      growthPlanSwitch.setChecked(setting.getGrowthPlanPush());
    }
  }

  @Override
  public void onClick(View v) {
    // Example: turning the SMS switch on gives type 3, so the call is updateSetting(3, true,
    // kidsId).
    if (v instanceof Switch) {
      // Setting type code passed to the view model; 0 when the switch is unknown.
      int type = 0;
      if (v.getId() == ResourceIds5.setting_change_switch) {
        type = 1;
      } else if (v.getId() == ResourceIds5.call_video_switch) {
        type = 2;
      } else if (v.getId() == ResourceIds5.sms_switch) {
        type = 3;
      } else if (v.getId() == ResourceIds5.on_off_switch) {
        type = 4;
      } else if (v.getId() == ResourceIds5.contacts_change_switch) {
        type = 5;
      } else if (v.getId() == ResourceIds5.growth_plan_switch) {
        type = 6;
      }
      // A Switch toggles itself before its click listener runs, so isChecked is already the new
      // state.
      viewModel.updateSetting(type, ((Switch) v).isChecked(), kidsId);
    }
  }
}
