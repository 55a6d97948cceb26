/*
 * Looks up the plug main fragment's status image, timer button and power label in the source view
 * and stores them in its fields, then clears them on unbind. Each lookup throws if the id is
 * absent or the view has another type. unbind works once: it drops target first, so a second call
 * finds null and throws.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.ai.R;


public class PlugMainFragment_ViewBinding implements Unbinder {
  public PlugMainFragment target;

  public PlugMainFragment_ViewBinding(PlugMainFragment target, View source) {
    this.target = target;

    target.mDeviceStatusIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.cb_plug,
        "field 'mDeviceStatusIv'", ImageView.class);
    target.mTimerFab = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_timer,
        "field 'mTimerFab'", FloatingActionButton.class);
    target.mPowerStatusTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_power_status,
        "field 'mPowerStatusTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDeviceStatusIv = null;
    target.mTimerFab = null;
    target.mPowerStatusTv = null;
  }
}
