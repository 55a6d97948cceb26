/*
 * Binds SmartModeActivity's views by id and connects five of its switches (heart, temperature,
 * oxygen, breathing and do-not-disturb) to onCompoundButtonSwitched. The hand shine switch, the
 * alarm row, the hand shine label and the oxygen, temperature and breathing rows and dividers are
 * only assigned as fields. The five switches with listeners are kept here, so unbind can remove
 * those listeners after it clears every activity field it set.
 */
package com.torsazo.assistant.mcu.ui.settings;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.assistant.ui.widget.switchbutton.SwitchButton;
import com.torsazo.companion.ai.R;


public class SmartModeActivity_ViewBinding extends BaseActivity_ViewBinding {

  /**
   * The bound activity; it becomes null after unbind, which is how a second unbind is detected.
   */
  public SmartModeActivity target3;

  public View heartSwitchView;
  public View temSwitchView;
  public View oxygenSwitchView;
  public View breatheSwitchView;
  public View noDisturbSwitchView;

  /**
   * Each required lookup throws if its id is missing from the layout. castView throws if the view
   * is not a SwitchButton, so a layout change that swaps a switch type fails here, at bind time.
   */
  public SmartModeActivity_ViewBinding(final SmartModeActivity target, View source) {
    super(target, source);
    this.target3 = target;
    View view;
    view =
        butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch_smart_heart, "field 'mSmartHeartSwitch' and method 'onCompoundButtonSwitched'");
    target.mSmartHeartSwitch =
        butterknife.internal.Utils.castView(view, R.id.btn_switch_smart_heart, "field 'mSmartHeartSwitch'", SwitchButton.class);
    // Kept so unbind can still reach the view after the activity's field is cleared. The listener
    // that follows forwards checked changes to the activity, and the other four switches below are
    // wired the same way.
    this.heartSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    view =
        butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch_smart_tem, "field 'mSmartTem' and method 'onCompoundButtonSwitched'");
    target.mSmartTem =
        butterknife.internal.Utils.castView(view, R.id.btn_switch_smart_tem, "field 'mSmartTem'", SwitchButton.class);
    this.temSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    view =
        butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch_smart_oxygen, "field 'mSmartOxygen' and method 'onCompoundButtonSwitched'");
    target.mSmartOxygen =
        butterknife.internal.Utils.castView(view, R.id.btn_switch_smart_oxygen, "field 'mSmartOxygen'", SwitchButton.class);
    this.oxygenSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    view =
        butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch_smart_breathe, "field 'mSmartBreath' and method 'onCompoundButtonSwitched'");
    target.mSmartBreath =
        butterknife.internal.Utils.castView(view, R.id.btn_switch_smart_breathe, "field 'mSmartBreath'", SwitchButton.class);
    this.breatheSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    // Only the field is set for hand shine; its checked-change listener is attached in
    // SmartModeActivity.initView.
    target.mUpHandShine =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_switch_up_hand_shine, "field 'mUpHandShine'", SwitchButton.class);
    view =
        butterknife.internal.Utils.findRequiredView(source, R.id.btn_switch_no_disturb, "field 'mNoDisturb' and method 'onCompoundButtonSwitched'");
    target.mNoDisturb =
        butterknife.internal.Utils.castView(view, R.id.btn_switch_no_disturb, "field 'mNoDisturb'", SwitchButton.class);
    this.noDisturbSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCompoundButtonSwitched(p0, p1);
      }
    });
    // These views get no listener here; the activity's initView sets the alarm row's click
    // listener and hides rows by device type.
    target.mConstrainSmartAlarm =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cst_smart_alarm, "field 'mConstrainSmartAlarm'", RelativeLayout.class);
    target.handShineText =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.text_up_hand_shine, "field 'handShineText'", TextView.class);
    target.mRlSmartOxygen =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_smart_oxygen, "field 'mRlSmartOxygen'", RelativeLayout.class);
    // Divider lines are looked up as plain View, so no type check applies to them.
    target.mLineSmartOxygen =
        butterknife.internal.Utils.findRequiredView(source, R.id.line_smart_oxygen, "field 'mLineSmartOxygen'");
    target.mRlSmartTem =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_smart_tem, "field 'mRlSmartTem'", RelativeLayout.class);
    target.mLineSmartTem =
        butterknife.internal.Utils.findRequiredView(source, R.id.line_smart_tem, "field 'mLineSmartTem'");
    target.mRlSmartBreathe =
        butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_smart_breathe, "field 'mRlSmartBreathe'", RelativeLayout.class);
    target.mLineSmartBreathe =
        butterknife.internal.Utils.findRequiredView(source, R.id.line_smart_breathe, "field 'mLineSmartBreathe'");
  }

  @Override
  public void unbind() {
    // Throws on a second call; after the first, every activity field set in the constructor is
    // null.
    SmartModeActivity target = this.target3;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target3 = null;

    // Activity fields are cleared first; the listeners are then removed through the views saved in
    // this object, which stay reachable after the activity's references are gone.
    target.mSmartHeartSwitch = null;
    target.mSmartTem = null;
    target.mSmartOxygen = null;
    target.mSmartBreath = null;
    target.mUpHandShine = null;
    target.mNoDisturb = null;
    target.mConstrainSmartAlarm = null;
    target.handShineText = null;
    target.mRlSmartOxygen = null;
    target.mLineSmartOxygen = null;
    target.mRlSmartTem = null;
    target.mLineSmartTem = null;
    target.mRlSmartBreathe = null;
    target.mLineSmartBreathe = null;

    ((CompoundButton) this.heartSwitchView).setOnCheckedChangeListener(null);
    this.heartSwitchView = null;
    ((CompoundButton) this.temSwitchView).setOnCheckedChangeListener(null);
    this.temSwitchView = null;
    ((CompoundButton) this.oxygenSwitchView).setOnCheckedChangeListener(null);
    this.oxygenSwitchView = null;
    ((CompoundButton) this.breatheSwitchView).setOnCheckedChangeListener(null);
    this.breatheSwitchView = null;
    ((CompoundButton) this.noDisturbSwitchView).setOnCheckedChangeListener(null);
    this.noDisturbSwitchView = null;

    // The base class unbinds last, after this class has released its own views.
    super.unbind();
  }
}
