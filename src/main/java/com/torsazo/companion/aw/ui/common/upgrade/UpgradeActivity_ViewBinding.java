package com.torsazo.companion.aw.ui.common.upgrade;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;

import app.core.ViewFinder;

public class UpgradeActivity_ViewBinding implements Unbinder {
    public UpgradeActivity target;

    public UpgradeActivity_ViewBinding(UpgradeActivity target, View source) {
        this.target = target;

        // The toolbar id comes from the wear common R and the title id from the companion R. Both
        // views must exist in activity_upgrade.
        target.mToolbar = ViewFinder.findView(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mTitleTv = ViewFinder.findView(source, com.torsazo.companion.R.id.tv_toolbar_title, "field 'mTitleTv'",
                TextView.class);
    }

    /**
     * Can run only once. A second call throws because target has already been cleared.
     */
    @Override
    public void unbind() {
        UpgradeActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mTitleTv = null;
    }
}
