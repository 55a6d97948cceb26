/*
 * Generated ButterKnife binding for AlarmDetailActivity. The constructor runs the base binding
 * first, then assigns the three bound views and attaches a click listener to the time row that
 * calls the activity's onClick. unbind reverses this in the opposite order: it clears the fields
 * and the listener before calling the base unbind.
 */
package com.torsazo.assistant.mcu.ui.settings.alarm;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.assistant.ui.base.BaseActivity_ViewBinding;
import com.torsazo.companion.ai.R;

import app.core.ViewClickListener;

public class AlarmDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  public AlarmDetailActivity target;

  /**
   * Kept so that unbind can detach the click listener it attached.
   */
  public View layoutTimeView;

  public AlarmDetailActivity_ViewBinding(final AlarmDetailActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mTimeLabelTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.time_label, "field 'mTimeLabelTv'", TextView.class);
    target.mTimeTv = butterknife.internal.Utils.findRequiredViewAsType(source, com.baidu.R.id.time, "field 'mTimeTv'", TextView.class);
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    // Throws if layout_time is missing; the quoted text names the bound method in that error.
    view = butterknife.internal.Utils.findRequiredView(source, R.id.layout_time, "method 'onClick'");
    layoutTimeView = view;
    view.setOnClickListener(new ViewClickListener() {
      @Override
      public void doClick(View clicked) {
        // onClick acts only when the clicked view's id is layout_time, which is always the case
        // for this listener.
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AlarmDetailActivity target = this.target;
    // Calling unbind a second time throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeLabelTv = null;
    target.mTimeTv = null;
    target.mRecyclerView = null;


    // The listener is removed before the base class unbinds its own bindings.
    layoutTimeView.setOnClickListener(null);
    layoutTimeView = null;

    super.unbind();
  }
}
