/*
 * Attaches the five views of an UpgradeFragment (device icon, sync icon, description, action
 * button and hint) by id lookups on the fragment's root view, and sets them to null again in
 * unbind.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class UpgradeFragment_ViewBinding implements Unbinder {
    public UpgradeFragment target;

    public UpgradeFragment_ViewBinding(UpgradeFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is absent or the view is not of the requested class, so the
        // fragment layout must contain all five views.
        target.mIconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_icon, "field 'mIconIv'",
                ImageView.class);
        target.mSyncIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_plug_sync, "field 'mSyncIv'",
                ImageView.class);
        target.mDescTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_desc, "field 'mDescTv'",
                TextView.class);
        target.mUpdateBt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.bt_plug, "field 'mUpdateBt'",
                Button.class);
        target.mHintTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_plug_hint, "field 'mHintTv'",
                TextView.class);
    }

    @Override
    public void unbind() {
        UpgradeFragment target = this.target;
        // target is cleared before the fields are, so a repeated unbind throws instead of setting
        // the fields to null a second time.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIconIv = null;
        target.mSyncIv = null;
        target.mDescTv = null;
        target.mUpdateBt = null;
        target.mHintTv = null;
    }
}
