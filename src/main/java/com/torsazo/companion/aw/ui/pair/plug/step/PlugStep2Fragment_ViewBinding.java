/*
 * Connects PlugStep2Fragment's four annotated view fields to views in an inflated layout. It then
 * clears them again on unbind. The constructor must run before the fragment touches any of those
 * fields, and unbind may run only once.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep2Fragment_ViewBinding implements Unbinder {
    /**
     * Held only so unbind knows which fragment to clear. It is null once bindings are cleared.
     */
    public PlugStep2Fragment target;

    /**
     * Each lookup searches the given root view by id and casts the result to the field's type. The
     * quoted field name is used in ButterKnife's error if a required view is missing.
     */
    public PlugStep2Fragment_ViewBinding(PlugStep2Fragment plugStep2Fragment, View view) {
        this.target = plugStep2Fragment;
        plugStep2Fragment.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        plugStep2Fragment.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        plugStep2Fragment.mButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bt_plug, "field 'mButton'", Button.class);
        plugStep2Fragment.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_hint, "field 'mHintTv'", TextView.class);
    }

    @Override
    public void unbind() {
        PlugStep2Fragment plugStep2Fragment = this.target;
        if (plugStep2Fragment == null) {
            // A second unbind fails here because target was set to null by the first.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the fields, so the guard above catches any repeated call.
        this.target = null;
        plugStep2Fragment.mDescTv = null;
        plugStep2Fragment.mIconIv = null;
        plugStep2Fragment.mButton = null;
        plugStep2Fragment.mHintTv = null;
    }
}
