/*
 * Attaches the toolbar, the update-all text and the recycler view of an UpgradeListActivity from
 * its root view, and clears them in unbind.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class UpgradeListActivity_ViewBinding implements Unbinder {
    public UpgradeListActivity target;

    public UpgradeListActivity_ViewBinding(UpgradeListActivity target, View source) {
        this.target = target;

        // A missing id or a mismatched view class fails here. The toolbar id comes from
        // com.torsazo.wear.common.R and the other two from com.torsazo.companion.ai.R.
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'",
                Toolbar.class);
        target.mUpdateAllTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_update_all,
                "field 'mUpdateAllTv'", TextView.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.recycler_upgrade_list,
                "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UpgradeListActivity target = this.target;
        // target is cleared before the fields are, so a second unbind throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbar = null;
        target.mUpdateAllTv = null;
        target.mRecyclerView = null;
    }
}
