/*
 * Connects the three views that DeviceListActivity marks with @BindView to its fields by looking
 * each one up by id in the given root view, and clears them again on unbind.
 */
package com.torsazo.companion.aw.ui.control;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.wear.common.R;


public class DeviceListActivity_ViewBinding implements Unbinder {
    public DeviceListActivity target;

    /**
     * Each lookup is required: a missing view or one of the wrong type makes
     * findRequiredViewAsType throw, naming the field in the message.
     */
    public DeviceListActivity_ViewBinding(DeviceListActivity target, View view) {
        this.target = target;
        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.toolbar,
                "field 'mToolbar'", Toolbar.class);
        target.mTitleTv = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.R.id.tv_toolbar_title,
                "field 'mTitleTv'", TextView.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(view, com.torsazo.companion.ai.R.id.recycler_device,
                "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target already null and throws instead of clearing twice.
        DeviceListActivity target = this.target;
        if (target != null) {
            this.target = null;
            target.mToolbar = null;
            target.mTitleTv = null;
            target.mRecyclerView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
