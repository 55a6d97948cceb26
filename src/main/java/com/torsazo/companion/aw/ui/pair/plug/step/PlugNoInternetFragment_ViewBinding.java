/*
 * Binds the five views of PlugNoInternetFragment, including two separate buttons, from the given
 * root view, and nulls them on unbind.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugNoInternetFragment_ViewBinding implements Unbinder {
  public PlugNoInternetFragment target;

  public PlugNoInternetFragment_ViewBinding(PlugNoInternetFragment target, View source) {
    this.target = target;

    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
    // Two Button ids are looked up here: bt_plug_to_wifi_settings goes to mSettingsBt and bt_plug
    // goes to mRetryBt. Swapping them in fragment_no_internet would swap the two actions.
    target.mSettingsBt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug_to_wifi_settings, "field 'mSettingsBt'", Button.class);
    target.mRetryBt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mRetryBt'", Button.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    PlugNoInternetFragment target = this.target;
    // Throws on a second call. target is cleared first so the binding no longer references the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mIconIv = null;
    target.mSettingsBt = null;
    target.mRetryBt = null;
    target.mHintTv = null;
  }
}
