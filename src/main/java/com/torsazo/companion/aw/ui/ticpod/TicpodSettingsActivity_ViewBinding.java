/*
 * Generated binding that fills the seven view fields of TicpodSettingsActivity from the source
 * view, looking each one up by id and checking its type, and clears them all again in unbind.
 */
package com.torsazo.companion.aw.ui.ticpod;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class TicpodSettingsActivity_ViewBinding implements Unbinder {
  public TicpodSettingsActivity target;

  public TicpodSettingsActivity_ViewBinding(TicpodSettingsActivity target, View source) {
    this.target = target;

    // The ids come from three R classes, so the layout must contain every one of them.
    // findRequiredViewAsType fails with the quoted field description if an id is missing or has
    // another type.
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'", TextView.class);
    target.mUpdate = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.ll_firmware, "field 'mUpdate'", ViewGroup.class);
    target.mDeleteDevice = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_delete_device, "field 'mDeleteDevice'", TextView.class);
    // mDot is declared as a plain View, so no type cast is checked for it.
    target.mDot = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.iv_update_dot, "field 'mDot'");
    target.mVersion = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_version, "field 'mVersion'", TextView.class);
    target.mGuide = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.ll_guide, "field 'mGuide'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    TicpodSettingsActivity target = this.target;
    // A second unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTitleTv = null;
    target.mUpdate = null;
    target.mDeleteDevice = null;
    target.mDot = null;
    target.mVersion = null;
    target.mGuide = null;
  }
}
