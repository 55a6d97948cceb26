/*
 * Connects PlugStep3Fragment's description, icon and spinner views to an inflated layout, and
 * removes those links on unbind. Construction has to happen before initView uses the fields.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class PlugStep3Fragment_ViewBinding implements Unbinder {
    public PlugStep3Fragment target;

    /**
     * Each field is looked up by id under the root view and cast to its declared type. A missing
     * view fails with an error naming the field.
     */
    public PlugStep3Fragment_ViewBinding(PlugStep3Fragment plugStep3Fragment, View view) {
        this.target = plugStep3Fragment;
        plugStep3Fragment.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.tv_plug_desc, "field 'mDescTv'", TextView.class);
        plugStep3Fragment.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_plug_icon, "field 'mIconIv'", ImageView.class);
        plugStep3Fragment.mSyncIv = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.iv_plug_sync, "field 'mSyncIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        PlugStep3Fragment plugStep3Fragment = this.target;
        // This guard makes a repeated unbind fail loudly instead of silently clearing again.
        if (plugStep3Fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Target is cleared first, so the fragment's three view fields below are the last
        // references dropped.
        this.target = null;
        plugStep3Fragment.mDescTv = null;
        plugStep3Fragment.mIconIv = null;
        plugStep3Fragment.mSyncIv = null;
    }
}
