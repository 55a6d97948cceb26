/*
 * Attaches the toolbar and title views of an UpgradeActivity by looking them up in the given root
 * view, and detaches them again in unbind.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class UpgradeActivity_ViewBinding implements Unbinder {
    public UpgradeActivity target;

    public UpgradeActivity_ViewBinding(UpgradeActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or when the view has a different
        // type.
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'",
                TextView.class);
    }

    @Override
    public void unbind() {
        UpgradeActivity target = this.target;
        // target is cleared on the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mTitleTv = null;
    }
}
