/*
 * Binds the two number pickers and the remove-delay label of the delay page, and clears them on
 * unbind. Each lookup fails if the id is missing or the view has another type.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.R;
import com.torsazo.companion.aw.widget.PickerView;


public class RoutineDelayFragment_ViewBinding implements Unbinder {
  public RoutineDelayFragment target;

  public RoutineDelayFragment_ViewBinding(RoutineDelayFragment target, View source) {
    this.target = target;

    target.mMinutePicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.minute_picker, "field 'mMinutePicker'", PickerView.class);
    target.mSecondPicker = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.second_picker, "field 'mSecondPicker'", PickerView.class);
    target.mDeleteTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_remove_delay, "field 'mDeleteTv'", TextView.class);
  }

  @Override
  public void unbind() {
    RoutineDelayFragment target = this.target;
    // Calling unbind twice throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMinutePicker = null;
    target.mSecondPicker = null;
    target.mDeleteTv = null;
  }
}
