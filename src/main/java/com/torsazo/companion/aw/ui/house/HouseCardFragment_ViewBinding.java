/*
 * Binds the fragment's recycler view and two toolbar icons from the inflated layout, and clears
 * those fields on unbind.
 */
package com.torsazo.companion.aw.ui.house;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class HouseCardFragment_ViewBinding implements Unbinder {
  public HouseCardFragment target;

  public HouseCardFragment_ViewBinding(HouseCardFragment target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the view is missing or has another
    // type.
    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recycler_view_device, "field 'mRecyclerView'", RecyclerView.class);
    target.mSortIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_device_sort, "field 'mSortIv'", ImageView.class);
    target.mGroupIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_device_group, "field 'mGroupIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    HouseCardFragment target = this.target;
    // Unbinding twice is rejected, since the target reference is dropped on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSortIv = null;
    target.mGroupIv = null;
  }
}
