/*
 * Binds and releases the four views of PlugMoveCloserFragment, looking each one up by id in the
 * given root view.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugMoveCloserFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks the binding as already cleared.
   */
  public PlugMoveCloserFragment target;

  public PlugMoveCloserFragment_ViewBinding(PlugMoveCloserFragment target, View source) {
    this.target = target;

    // Each call throws when the id is missing or the view has another class, so layout changes
    // show up at bind time.
    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugMoveCloserFragment target = this.target;
    // A second unbind throws; target is cleared before the view fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mButton = null;
    target.mHintTv = null;
  }
}
