/*
 * Fills the eight view fields of PlugManualWifiFragment from the inflated layout in its
 * constructor and nulls them in unbind, so the fragment holds no views after it is unbound.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


/**
 * Binds the eight views of fragment_plug_manual_config. pwd_switch is looked up in
 * com.torsazo.companion.R, while the others come from com.torsazo.companion.ai.R.
 */
public class PlugManualWifiFragment_ViewBinding implements Unbinder {
  public PlugManualWifiFragment target;

  public PlugManualWifiFragment_ViewBinding(PlugManualWifiFragment target, View source) {
    // target is kept only so that unbind can reach the same fragment later.
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class, naming the field in the message. A mismatch between fragment_plug_manual_config and
    // these ids therefore fails at bind time.
    target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
    target.mSsidEt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_manual_ssid, "field 'mSsidEt'", EditText.class);
    target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_manual_hint, "field 'mHintTv'", TextView.class);
    target.mPasswordEt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_manual_password, "field 'mPasswordEt'", EditText.class);
    target.mPasswordSwitch = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.pwd_switch, "field 'mPasswordSwitch'", ImageView.class);
    target.mPasswordRl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_manual_wifi_pwd, "field 'mPasswordRl'", RelativeLayout.class);
    target.mRadioGroup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rg_manual, "field 'mRadioGroup'", RadioGroup.class);
    target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_manual_wifi, "field 'mButton'", Button.class);
  }

  @Override
  public void unbind() {
    PlugManualWifiFragment target = this.target;
    // Calling unbind twice throws. The reference is cleared before the fields, so the binding
    // itself no longer holds the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescTv = null;
    target.mSsidEt = null;
    target.mHintTv = null;
    target.mPasswordEt = null;
    target.mPasswordSwitch = null;
    target.mPasswordRl = null;
    target.mRadioGroup = null;
    target.mButton = null;
  }
}
