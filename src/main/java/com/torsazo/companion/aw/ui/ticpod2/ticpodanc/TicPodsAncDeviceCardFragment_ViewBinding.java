/*
 * Binds the card fragment's fields to views found by id in the inflated layout, and routes clicks
 * on the card container to onViewClicked. unbind reverses this and may run only once per binding.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class TicPodsAncDeviceCardFragment_ViewBinding implements Unbinder {

    public TicPodsAncDeviceCardFragment target;
    /**
     * Kept separately from target.rlCard so that unbind can detach the listener after the
     * fragment's fields are nulled.
     */
    public View rlCardView;

    public TicPodsAncDeviceCardFragment_ViewBinding(TicPodsAncDeviceCardFragment target, View source) {
        this.target = target;

        // ButterKnife's required lookups throw IllegalStateException when an id is absent or the
        // view has a different type, so a layout change that drops one of these ids fails at bind
        // time.
        target.tvBluetoothStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
        target.letterL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.letter_l, "field 'letterL'", TextView.class);
        target.batteryViewTicpodLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
        target.tvTicpodBatteryL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
        target.letterR = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.letter_R, "field 'letterR'", TextView.class);
        target.batteryViewTicpodRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
        target.tvTicpodBatteryR = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
        // A single lookup serves both the rlCard field and the click handler, which is why the
        // description names both.
        View view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_card, "field 'rlCard' and method 'onViewClicked'");
        target.rlCard = butterknife.internal.Utils.castView(view, R.id.rl_card, "field 'rlCard'", RelativeLayout.class);
        rlCardView = view;
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked();
            }
        });
    }

    @Override
    public void unbind() {
        TicPodsAncDeviceCardFragment target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields, so even a failure further down marks this binding
        // as used.
        this.target = null;

        target.tvBluetoothStatus = null;
        target.letterL = null;
        target.batteryViewTicpodLeft = null;
        target.tvTicpodBatteryL = null;
        target.letterR = null;
        target.batteryViewTicpodRight = null;
        target.tvTicpodBatteryR = null;
        target.rlCard = null;

        // Removing the listener stops a late click from calling onViewClicked on a fragment whose
        // views are gone.
        rlCardView.setOnClickListener(null);
        rlCardView = null;
    }
}
