/*
 * Fills PlugStep8Fragment's three view fields from the inflated view and clears them on unbind.
 * Each lookup throws when its id is missing or the view has another type. unbind nulls target
 * first, so a second call throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep8Fragment_ViewBinding implements Unbinder {
    public PlugStep8Fragment target;

    public PlugStep8Fragment_ViewBinding(PlugStep8Fragment target, View source) {
        this.target = target;

        target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        target.mSyncIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_sync, "field 'mSyncIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlugStep8Fragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // A null target marks the binding as cleared.
        this.target = null;

        target.mDescTv = null;
        target.mIconIv = null;
        target.mSyncIv = null;
    }
}
