/*
 * Assigns TicPodsPlusDeviceCardFragment's status, letter and battery views from the source view,
 * all through com.torsazo.companion.ai.R ids. It also makes the whole rl_card layout clickable,
 * routing clicks to onViewClicked. unbind nulls every field, including rlCard, and then detaches
 * the listener; calling it twice throws.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class TicPodsPlusDeviceCardFragment_ViewBinding implements Unbinder {
  public TicPodsPlusDeviceCardFragment target;

  /**
   * Kept separately because unbind nulls target.rlCard before detaching the listener.
   */
  public View rlCardView;

  public TicPodsPlusDeviceCardFragment_ViewBinding(final TicPodsPlusDeviceCardFragment target,
      View source) {
    this.target = target;

    target.tvBluetoothStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
    target.letterL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.letter_l, "field 'letterL'", TextView.class);
    target.batteryViewTicpodLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
    target.tvTicpodBatteryL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
    target.letterR = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.letter_R, "field 'letterR'", TextView.class);
    target.batteryViewTicpodRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
    target.tvTicpodBatteryR = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
    View view;
    // The card layout, rather than a button, carries the click, so taps anywhere on the card reach
    // onViewClicked.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_card, "field 'rlCard' and method 'onViewClicked'");
    target.rlCard = butterknife.internal.Utils.castView(view, R.id.rl_card, "field 'rlCard'", RelativeLayout.class);
    rlCardView = view;
    // The final constructor parameter is captured here, so clicks keep reaching the fragment until
    // the listener is removed.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TicPodsPlusDeviceCardFragment target = this.target;
    // The null target doubles as the already-unbound marker.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBluetoothStatus = null;
    target.letterL = null;
    target.batteryViewTicpodLeft = null;
    target.tvTicpodBatteryL = null;
    target.letterR = null;
    target.batteryViewTicpodRight = null;
    target.tvTicpodBatteryR = null;
    target.rlCard = null;

    // Detaching the listener stops taps on the card from reaching a fragment whose views are gone.
    rlCardView.setOnClickListener(null);
    rlCardView = null;
  }
}
