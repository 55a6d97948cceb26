/*
 * Binds PlugCheckRouterFragment's four view fields by id, storing the bt_plug view as mRescanBt.
 * Each lookup checks that the view exists and has the right type, and otherwise fails during
 * construction with the field's name. unbind drops the fragment reference and then the four views.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugCheckRouterFragment_ViewBinding implements Unbinder {

  public PlugCheckRouterFragment target;

  public PlugCheckRouterFragment_ViewBinding(PlugCheckRouterFragment target, View source) {
    this.target = target;

    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
        "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon,
        "field 'mIconIv'", ImageView.class);
    // The layout id, not the field name, ties the field to the view. PlugBlinkFragment binds the
    // same bt_plug id as mButton.
    target.mRescanBt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug,
        "field 'mRescanBt'", Button.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint,
        "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugCheckRouterFragment planetTarget = target;
    if (planetTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // After this, any further unbind call throws IllegalStateException at the check above.
    target = null;

    planetTarget.mDescTv = null;
    planetTarget.mIconIv = null;
    planetTarget.mRescanBt = null;
    planetTarget.mHintTv = null;
  }
}
