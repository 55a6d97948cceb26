/*
 * Binds the three toolbar views of PairPlugActivity. The constructor looks up each required view
 * in source and stores it in the activity's fields, and unbind clears them.
 */
package com.torsazo.companion.aw.ui.pair.plug;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class PairPlugActivity_ViewBinding implements Unbinder {
    public PairPlugActivity target;

    public PairPlugActivity_ViewBinding(PairPlugActivity target, View source) {
        this.target = target;
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
            Toolbar.class);
        target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_toolbar_title,
            "field 'mTitleTv'", TextView.class);
        target.mToolbarRightIv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.iv_toolbar_right,
            "field 'mToolbarRightIv'", ImageView.class);
    }

    @Override
    public void unbind() {
        PairPlugActivity target = this.target;
        // Unbinding works only once: the first call clears the target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mToolbar = null;
        target.mTitleTv = null;
        target.mToolbarRightIv = null;
    }
}
