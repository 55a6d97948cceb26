/*
 * Connects TicpodPlusDeviceActivity to its layout. The constructor looks up each annotated view in
 * the source view, casts it to the field's type and assigns it, and routes clicks on the three tab
 * labels and the title row to onViewClicked. The four clickable views are also kept here so unbind
 * can detach their listeners. unbind clears the target and every bound field and may run only
 * once; a second call throws IllegalStateException.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class TicpodPlusDeviceActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on its null value to detect a repeated
   * call.
   */
  private TicpodPlusDeviceActivity target;

  /**
   * This field and the next three are kept only so unbind can remove the click listeners set on
   * these views.
   */
  private View telephoneView;
  private View musicView;
  private View assistantView;
  private View titleView;

  @UiThread
  public TicpodPlusDeviceActivity_ViewBinding(TicpodPlusDeviceActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another type, so layout changes must keep these ids and types.
    target.switchView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", Switch.class);
    // Clickable views are looked up untyped first and kept in view for the listener, then cast for
    // the field; the description names both the field and the method for error messages.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_telephone, "field 'tvTelephone' and method 'onViewClicked'");
    target.tvTelephone = butterknife.internal.Utils.castView(view, R.id.tv_telephone, "field 'tvTelephone'", TextView.class);
    telephoneView = view;
    // Each listener passes the clicked view along, so onViewClicked tells the four sources apart
    // by id.
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_music, "field 'tvMusic' and method 'onViewClicked'");
    target.tvMusic = butterknife.internal.Utils.castView(view, R.id.tv_music, "field 'tvMusic'", TextView.class);
    musicView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    view = butterknife.internal.Utils.findRequiredView(source, R.id.tv_assistant, "field 'tvAssistant' and method 'onViewClicked'");
    target.tvAssistant = butterknife.internal.Utils.castView(view, R.id.tv_assistant, "field 'tvAssistant'", TextView.class);
    assistantView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
    // This id is taken from a different R class than the others.
    target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, com.torsazo.companion.R.id.view_pager, "field 'viewPager'", ViewPager.class);
    target.tbBack = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tb_back, "field 'tbBack'", Toolbar.class);
    target.tvBluetoothStatus = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_bluetooth_status, "field 'tvBluetoothStatus'", TextView.class);
    target.batteryViewTicpodLeft = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodLeft, "field 'batteryViewTicpodLeft'", BatteryIconView.class);
    target.tvTicpodBatteryL = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_l, "field 'tvTicpodBatteryL'", TextView.class);
    target.batteryViewTicpodRight = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.batteryViewTicpodRight, "field 'batteryViewTicpodRight'", BatteryIconView.class);
    target.tvTicpodBatteryR = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_ticpod_battery_r, "field 'tvTicpodBatteryR'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.rl_title, "field 'rlTitle' and method 'onViewClicked'");
    target.rlTitle = butterknife.internal.Utils.castView(view, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
    titleView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clickView) {
        target.onViewClicked(clickView);
      }
    });
  }

  @Override
  public void unbind() {
    TicpodPlusDeviceActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target before anything else makes a second call fail at the check above instead of
    // running again.
    this.target = null;

    // From here on the activity's view fields are null; the connect callbacks check
    // tvBluetoothStatus for null before updating it.
    target.switchView = null;
    target.tvTelephone = null;
    target.tvMusic = null;
    target.tvAssistant = null;
    target.viewPager = null;
    target.tbBack = null;
    target.tvBluetoothStatus = null;
    target.batteryViewTicpodLeft = null;
    target.tvTicpodBatteryL = null;
    target.batteryViewTicpodRight = null;
    target.tvTicpodBatteryR = null;
    target.rlTitle = null;

    // Each listener is removed before its reference is dropped, so these views no longer call into
    // the activity.
    telephoneView.setOnClickListener(null);
    telephoneView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    assistantView.setOnClickListener(null);
    assistantView = null;
    titleView.setOnClickListener(null);
    titleView = null;
  }
}
