/*
 * Connects the views of TicpodAncDeviceActivity's layout to the activity's fields and sends clicks
 * on the title row to its onViewClicked, implementing ButterKnife's Unbinder so these links can be
 * dropped later. The constructor looks up each view by id inside the source view. It throws
 * IllegalStateException naming the field if an id is missing or the view has another type. unbind
 * undoes this once: it nulls every bound field, detaches the title listener and forgets the
 * target, so a second call throws.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.ui.ticpod2.SlidingIndicator;

import app.core.ViewClickListener;

public class TicpodAncDeviceActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. It is set to null by unbind, and that null is how a repeated
     * unbind is detected.
     */
    public TicpodAncDeviceActivity target;
    /**
     * The title row is kept here as well so unbind can still remove its click listener after the
     * activity's rlTitle field is cleared.
     */
    public View rlTitleView;

    public TicpodAncDeviceActivity_ViewBinding(final TicpodAncDeviceActivity target, View source) {
        this.target = target;

        // view_pager resolves through com.torsazo.companion.R and the rest through
        // com.torsazo.companion.ai.R. Swapping the R class changes which id is looked up.
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        target.tbBack = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tb_back, "field 'tbBack'", Toolbar.class);
        target.tvBluetoothStatus = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
        target.batteryViewTicpodLeft = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
        target.tvTicpodBatteryL = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
        target.batteryViewTicpodRight = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
        target.tvTicpodBatteryR = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
        // The title row needs both a field and a click handler, so it is fetched untyped first and
        // then cast, and the same view object gets the listener. The description string names both
        // uses in the exception if the id is missing.
        View view = butterknife.internal.Utils.findRequiredView(source, com.torsazo.companion.ai.R.id.rl_title, "field 'rlTitle' and method 'onViewClicked'");
        target.rlTitle = butterknife.internal.Utils.castView(view, com.torsazo.companion.ai.R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        rlTitleView = view;
        // Each tap on the title row passes the clicked view to the activity. The listener captures
        // the final constructor parameter rather than this.target, so it reaches the activity
        // until unbind detaches it.
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rvProfilese = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.rvProfiles, "field 'rvProfilese'", RecyclerView.class);
        // SlidingIndicator is a custom view type from the ticpod2 package. The cast fails if the
        // layout holds a different view under this id.
        target.slidingIndicator = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.ai.R.id.SlidingIndicator, "field 'slidingIndicator'", SlidingIndicator.class);
    }

    @Override
    public void unbind() {
        TicpodAncDeviceActivity target = this.target;
        // A null target means unbind already ran, so a second call fails at once instead of
        // touching cleared state.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // This drops the binding's own reference to the activity before the activity's fields are
        // cleared.
        this.target = null;

        target.viewPager = null;
        target.tbBack = null;
        target.tvBluetoothStatus = null;
        target.batteryViewTicpodLeft = null;
        target.tvTicpodBatteryL = null;
        target.batteryViewTicpodRight = null;
        target.tvTicpodBatteryR = null;
        target.rlTitle = null;
        target.rvProfilese = null;
        target.slidingIndicator = null;

        // Removing the listener breaks the link from the title view back to the activity through
        // the anonymous listener.
        rlTitleView.setOnClickListener(null);
        rlTitleView = null;
    }
}
