/*
 * Binds the four views of PlugUnableConnectFragment from an inflated layout and releases them
 * again. The constructor looks up each required view by ID and type, failing if one is missing or
 * of the wrong class. unbind nulls the target's view fields and may run only once per binding.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugUnableConnectFragment_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind, so it also marks whether the bindings are
     * still live.
     */
    public PlugUnableConnectFragment target;

    public PlugUnableConnectFragment_ViewBinding(PlugUnableConnectFragment target, View source) {
        this.target = target;

        target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
        target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PlugUnableConnectFragment target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the view fields so the binding drops its reference to the fragment as
        // well.
        this.target = null;

        target.mDescTv = null;
        target.mIconIv = null;
        target.mButton = null;
        target.mHintTv = null;
    }
}
