/*
 * Connects PlugBlinkFragment's five view fields to views in the inflated layout, and clears them
 * again later. The constructor looks up each view by id and checks it against the field's type. A
 * missing or mismatched view fails right there, and the quoted field name appears in the error.
 * unbind works once per binding; a second call throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.widget.BlinkingView;


public class PlugBlinkFragment_ViewBinding implements Unbinder {

  public PlugBlinkFragment target;

  public PlugBlinkFragment_ViewBinding(PlugBlinkFragment target, View source) {
    this.target = target;

    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
        "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon,
        "field 'mIconIv'", ImageView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug,
        "field 'mButton'", Button.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint,
        "field 'mHintTv'", TextView.class);
    target.mBlinkingView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.blink_view,
        "field 'mBlinkingView'", BlinkingView.class);
  }

  @Override
  public void unbind() {
    PlugBlinkFragment planetTarget = target;
    if (planetTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // target is cleared before the view fields, so the null check above catches a repeated call.
    // Nulling the fields stops the fragment from holding its old views.
    target = null;

    planetTarget.mDescTv = null;
    planetTarget.mIconIv = null;
    planetTarget.mButton = null;
    planetTarget.mHintTv = null;
    planetTarget.mBlinkingView = null;
  }
}
