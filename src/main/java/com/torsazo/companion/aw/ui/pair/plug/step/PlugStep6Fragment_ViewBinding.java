/*
 * Connects PlugStep6Fragment's description, icon grid and Done button to an inflated layout. It
 * clears them on unbind, which may run only once.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep6Fragment_ViewBinding implements Unbinder {
    public PlugStep6Fragment target;

    /**
     * Each lookup searches the root view by id and casts the match to the field's type. The quoted
     * name identifies the field in the error raised if the view is missing.
     */
    public PlugStep6Fragment_ViewBinding(PlugStep6Fragment plugStep6Fragment, View view) {
        this.target = plugStep6Fragment;
        plugStep6Fragment.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        plugStep6Fragment.mGridView = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.grid_icon, "field 'mGridView'", GridView.class);
        plugStep6Fragment.mButton = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.bt_customize_icon, "field 'mButton'", Button.class);
    }

    @Override
    public void unbind() {
        PlugStep6Fragment plugStep6Fragment = this.target;
        if (plugStep6Fragment == null) {
            // Fails on a second unbind because target was already cleared.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared before the three view fields, so the fragment holds no views
        // afterwards.
        this.target = null;
        plugStep6Fragment.mDescTv = null;
        plugStep6Fragment.mGridView = null;
        plugStep6Fragment.mButton = null;
    }
}
