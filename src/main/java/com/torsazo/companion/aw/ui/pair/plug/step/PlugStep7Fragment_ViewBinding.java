/*
 * Fills the ten view fields of PlugStep7Fragment from an inflated view and clears them again on
 * unbind. The constructor looks each id up with findRequiredViewAsType, which throws when a view
 * is missing or of another type, so the layout must hold every one of these ids. unbind nulls
 * target before the fields, so a second call throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep7Fragment_ViewBinding implements Unbinder {
    /**
     * The bound fragment. It becomes null once unbind has run, which is how a repeated unbind is
     * detected.
     */
    public PlugStep7Fragment target;

    /**
     * Takes the fragment's root view after inflation. Fields are set in the order shown, and the
     * first missing id stops the rest.
     */
    public PlugStep7Fragment_ViewBinding(PlugStep7Fragment target, View source) {
        this.target = target;

        target.mProgressBar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_bar_plug_step_7, "field 'mProgressBar'", ProgressBar.class);
        target.mRootRl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_plug_step_7, "field 'mRootRl'", RelativeLayout.class);
        target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_join_wifi_hint, "field 'mHintTv'", TextView.class);
        target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug_join_wifi, "field 'mButton'", Button.class);
        target.mWifiSsidTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_wifi_ssid, "field 'mWifiSsidTv'", TextView.class);
        target.mPasswordEt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_plug_join_wifi_pwd, "field 'mPasswordEt'", EditText.class);
        target.mWifiItemRl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_plug_join_wifi_item, "field 'mWifiItemRl'", RelativeLayout.class);
        // This id comes from com.torsazo.companion.R. The other ids come from
        // com.torsazo.companion.ai.R.
        target.mPasswordSwitch = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.pwd_switch, "field 'mPasswordSwitch'", ImageView.class);
        target.mPasswordRl = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rl_plug_join_wifi_pwd, "field 'mPasswordRl'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PlugStep7Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling every field lets the fragment drop its references to the old views. It must not
        // use them until it is bound again.
        target.mProgressBar = null;
        target.mRootRl = null;
        target.mDescTv = null;
        target.mHintTv = null;
        target.mButton = null;
        target.mWifiSsidTv = null;
        target.mPasswordEt = null;
        target.mWifiItemRl = null;
        target.mPasswordSwitch = null;
        target.mPasswordRl = null;
    }
}
