/*
 * Fills and clears the four view fields of PlugStep0Fragment, looking each view up by id under the
 * given root.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep0Fragment_ViewBinding implements Unbinder {
  public PlugStep0Fragment target;

  public PlugStep0Fragment_ViewBinding(PlugStep0Fragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the stated class, so binding
    // fails fast on a layout mismatch.
    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugStep0Fragment target = this.target;
    // A repeated unbind throws; target is nulled before the view fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mButton = null;
    target.mHintTv = null;
  }
}
