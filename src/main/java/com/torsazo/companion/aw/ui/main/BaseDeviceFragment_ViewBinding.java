/*
 * Binds the four views that a device-list fragment uses, looking each one up by id in the given
 * root view and storing it in the target's fields, and later clears those fields again through
 * unbind.
 */
package com.torsazo.companion.aw.ui.main;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;


public class BaseDeviceFragment_ViewBinding implements Unbinder {
  public BaseDeviceFragment target;

  /**
   * Each lookup uses Butter Knife's required-view helper, so a view that is missing from the
   * layout or has another type fails with an exception naming the field, rather than leaving a
   * null field behind.
   */
  public BaseDeviceFragment_ViewBinding(BaseDeviceFragment target, View source) {
    this.target = target;

    target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.recyclerView_device, "field 'mRecyclerView'", RecyclerView.class);
    target.mEmptyView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.card_empty_device, "field 'mEmptyView'", CardView.class);
    target.mLoadingTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_loading_device, "field 'mLoadingTv'", TextView.class);
    target.mAddDeviceBt = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_add_device, "field 'mAddDeviceBt'", Button.class);
  }

  @Override
  public void unbind() {
    BaseDeviceFragment target = this.target;
    // Unbinding is allowed only once; after the first call the target is null, so any later call
    // ends here with an exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mEmptyView = null;
    target.mLoadingTv = null;
    target.mAddDeviceBt = null;
  }
}
