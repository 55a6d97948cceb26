/*
 * Connects the twelve views marked with @BindView in AddTimerFragment to its fields, looking each
 * up by id in the source view, and clears them again on unbind. The hour and minute pickers take
 * their ids from com.torsazo.companion.R and the other views from com.torsazo.companion.ai.R, the
 * same classes the fragment's annotations use.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.widget.PickerView;


public class AddTimerFragment_ViewBinding implements Unbinder {
  public AddTimerFragment target;

  /**
   * Every lookup is required, so the layout must contain all twelve ids with the expected view
   * types, or findRequiredViewAsType throws and names the field.
   */
  public AddTimerFragment_ViewBinding(AddTimerFragment target, View source) {
    this.target = target;

    target.mHourPicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.hour_picker, "field 'mHourPicker'", PickerView.class);
    target.mMinutePicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'mMinutePicker'", PickerView.class);
    // The AM/PM picker, like the remaining views, takes its id from the ai R class, unlike the two
    // pickers above it.
    target.mAmPmPicker = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.am_pm_picker, "field 'mAmPmPicker'", PickerView.class);
    target.mAddTimerBt = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.bt_add_timer, "field 'mAddTimerBt'", Button.class);
    target.mStatusRadioGroup = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.rg_timer_status, "field 'mStatusRadioGroup'", RadioGroup.class);
    target.mSunCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_sun, "field 'mSunCheckBox'", CheckBox.class);
    target.mMonCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_mon, "field 'mMonCheckBox'", CheckBox.class);
    target.mTueCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_tue, "field 'mTueCheckBox'", CheckBox.class);
    target.mWenCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_wen, "field 'mWenCheckBox'", CheckBox.class);
    target.mThrCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_thr, "field 'mThrCheckBox'", CheckBox.class);
    target.mFriCheckBox = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_fri, "field 'mFriCheckBox'", CheckBox.class);
    target.mCheckBoxSat = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.check_box_sat, "field 'mCheckBoxSat'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AddTimerFragment target = this.target;
    // A second unbind throws rather than silently doing nothing, so each binding can be unbound
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so this binding counts as unbound even while the
    // fragment fields are still being nulled.
    this.target = null;

    // From here on the fragment's view fields are null, so submitTimer and initView must not run
    // after unbinding.
    target.mHourPicker = null;
    target.mMinutePicker = null;
    target.mAmPmPicker = null;
    target.mAddTimerBt = null;
    target.mStatusRadioGroup = null;
    target.mSunCheckBox = null;
    target.mMonCheckBox = null;
    target.mTueCheckBox = null;
    target.mWenCheckBox = null;
    target.mThrCheckBox = null;
    target.mFriCheckBox = null;
    target.mCheckBoxSat = null;
  }
}
