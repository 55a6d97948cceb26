/*
 * Looks up the poor Wi-Fi page's description label, icon and tips label in the source view and
 * stores them in the fragment's fields. Each lookup throws, naming the field, when the id is
 * absent or the view has another type. unbind nulls target before the fields, so calling it twice
 * throws instead of clearing twice.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugPoorWifiFragment_ViewBinding implements Unbinder {
  public PlugPoorWifiFragment target;

  public PlugPoorWifiFragment_ViewBinding(PlugPoorWifiFragment target, View source) {
    this.target = target;

    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
        "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon,
        "field 'mIconIv'", ImageView.class);
    target.mWifiTipsTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_poor_wifi_tips,
        "field 'mWifiTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugPoorWifiFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mWifiTipsTv = null;
  }
}
