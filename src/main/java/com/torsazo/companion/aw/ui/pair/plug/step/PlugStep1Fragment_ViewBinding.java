/*
 * Binds the three views of PlugStep1Fragment, a description, an icon and a button, from the given
 * root and clears them on unbind.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep1Fragment_ViewBinding implements Unbinder {
  public PlugStep1Fragment target;

  public PlugStep1Fragment_ViewBinding(PlugStep1Fragment target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another class, naming the field in
    // the message.
    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    PlugStep1Fragment target = this.target;
    // Unbinding twice throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mButton = null;
  }
}
