/*
 * Looks up PlugCheckNameFragment's three bound views by id and assigns them. Construction fails if
 * any view is missing or has another type. unbind clears target first and then the view fields.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugCheckNameFragment_ViewBinding implements Unbinder {

  public PlugCheckNameFragment target;

  public PlugCheckNameFragment_ViewBinding(PlugCheckNameFragment target, View source) {
    this.target = target;

    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
        "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon,
        "field 'mIconIv'", ImageView.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint,
        "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugCheckNameFragment planetTarget = target;
    if (planetTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Because target is cleared first, a second unbind hits the IllegalStateException above.
    target = null;

    planetTarget.mDescTv = null;
    planetTarget.mIconIv = null;
    planetTarget.mHintTv = null;
  }
}
