/*
 * Connects PlugStep4Fragment's five annotated views, including the device row and SSID label, to
 * an inflated layout, and nulls them on unbind. The fragment's initView and setSelectedItem depend
 * on these fields, so binding must come first. A second unbind is rejected.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep4Fragment_ViewBinding implements Unbinder {
    public PlugStep4Fragment target;

    /**
     * Each lookup finds a view by id under the given root and casts it to the field's declared
     * type. The quoted field name labels the error raised when a required view is absent.
     */
    public PlugStep4Fragment_ViewBinding(PlugStep4Fragment plugStep4Fragment, View view) {
        this.target = plugStep4Fragment;
        plugStep4Fragment.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        plugStep4Fragment.mButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bt_plug, "field 'mButton'", Button.class);
        plugStep4Fragment.mDeviceItemRl = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.rl_add_plug_device_item, "field 'mDeviceItemRl'", RelativeLayout.class);
        plugStep4Fragment.mSsidTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_add_plug_device_ssid, "field 'mSsidTv'", TextView.class);
        plugStep4Fragment.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PlugStep4Fragment plugStep4Fragment = this.target;
        // Once target is null, every later unbind call throws.
        if (plugStep4Fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is nulled first, then every bound field. After that, setSelectedItem would fail
        // on mSsidTv.
        this.target = null;
        plugStep4Fragment.mDescTv = null;
        plugStep4Fragment.mButton = null;
        plugStep4Fragment.mDeviceItemRl = null;
        plugStep4Fragment.mSsidTv = null;
        plugStep4Fragment.mHintTv = null;
    }
}
