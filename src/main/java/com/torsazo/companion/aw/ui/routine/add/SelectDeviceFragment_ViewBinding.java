/*
 * Fills SelectDeviceFragment's recycler view from the layout, throwing if the id is missing or not
 * a RecyclerView; unbind nulls the field and throws on a second call.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class SelectDeviceFragment_ViewBinding implements Unbinder {
  public SelectDeviceFragment target;

  public SelectDeviceFragment_ViewBinding(SelectDeviceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_select_device, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SelectDeviceFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
