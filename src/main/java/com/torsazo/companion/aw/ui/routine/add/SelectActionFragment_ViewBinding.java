/*
 * Fills SelectActionFragment's radio group and remove link from the inflated layout, throwing if
 * either id is absent or of another type; unbind nulls both fields and throws if called a second
 * time.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class SelectActionFragment_ViewBinding implements Unbinder {
  public SelectActionFragment target;

  public SelectActionFragment_ViewBinding(SelectActionFragment target, View source) {
    this.target = target;

    target.mTimerStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rg_timer_status, "field 'mTimerStatus'", RadioGroup.class);
    target.mRemoveTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_remove_device, "field 'mRemoveTv'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectActionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerStatus = null;
    target.mRemoveTv = null;
  }
}
