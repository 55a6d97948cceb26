/*
 * Fills PlugSuccessFragment's description, icon and button fields from the inflated view and nulls
 * them on unbind. A missing id or wrong view type makes the constructor throw. A second unbind
 * throws IllegalStateException because target is cleared first.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugSuccessFragment_ViewBinding implements Unbinder {
    public PlugSuccessFragment target;

    public PlugSuccessFragment_ViewBinding(PlugSuccessFragment target, View source) {
        this.target = target;

        target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        target.mButton = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mButton'", Button.class);
    }

    @Override
    public void unbind() {
        PlugSuccessFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the fragment holds no references to the old views.
        target.mDescTv = null;
        target.mIconIv = null;
        target.mButton = null;
    }
}
