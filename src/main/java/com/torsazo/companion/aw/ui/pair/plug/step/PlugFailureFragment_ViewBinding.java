/*
 * Binds the failure step's description, button and hint views by id and type, and fails at
 * construction if any of them is absent. unbind clears the fragment reference before the views, so
 * a second call finds it null and throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugFailureFragment_ViewBinding implements Unbinder {

  public PlugFailureFragment target;

  public PlugFailureFragment_ViewBinding(PlugFailureFragment target, View source) {
    this.target = target;

    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc,
        "field 'mDescTv'", TextView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug,
        "field 'mButton'", Button.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint,
        "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugFailureFragment planetTarget = target;
    if (planetTarget == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    planetTarget.mDescTv = null;
    planetTarget.mButton = null;
    planetTarget.mHintTv = null;
  }
}
