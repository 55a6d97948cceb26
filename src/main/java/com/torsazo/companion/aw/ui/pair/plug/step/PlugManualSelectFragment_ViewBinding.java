/*
 * Binds the four views of PlugManualSelectFragment by id from the inflated layout into its fields,
 * and clears them again on unbind.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugManualSelectFragment_ViewBinding implements Unbinder {
  public PlugManualSelectFragment target;

  public PlugManualSelectFragment_ViewBinding(PlugManualSelectFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view is of another class, so a
    // layout that lacks one of these ids fails at bind time.
    target.mTextViewDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mTextViewDesc'", TextView.class);
    target.mImageViewIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mImageViewIcon'", ImageView.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    target.mTextViewHint = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mTextViewHint'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugManualSelectFragment target = this.target;
    // A second unbind throws rather than passing silently. target is cleared first so the binding
    // no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewDesc = null;
    target.mImageViewIcon = null;
    target.mButton = null;
    target.mTextViewHint = null;
  }
}
