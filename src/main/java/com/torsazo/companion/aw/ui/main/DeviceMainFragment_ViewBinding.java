/*
 * Binds the six views of the device tab (the two toolbar tab views, the add button, the pager, the
 * add-device container and the toolbar) into the target fragment's fields by id, and sets them
 * back to null on unbind.
 */
package com.torsazo.companion.aw.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.widget.DeviceChangeView;


public class DeviceMainFragment_ViewBinding implements Unbinder {
  public DeviceMainFragment target;

  /**
   * Every view is required, so a layout without one of these ids, or with a view of another type
   * under that id, makes construction fail with an exception instead of leaving a null field.
   */
  public DeviceMainFragment_ViewBinding(DeviceMainFragment target, View source) {
    this.target = target;

    target.mMineDevice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_toolbar_mine, "field 'mMineDevice'", DeviceChangeView.class);
    target.mCareDevice = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_toolbar_care, "field 'mCareDevice'", DeviceChangeView.class);
    target.mAddDeviceIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_toolbar_right, "field 'mAddDeviceIv'", ImageView.class);
    target.mViewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    target.mContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pair_device_container, "field 'mContainer'", FrameLayout.class);
    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar_device, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    DeviceMainFragment target = this.target;
    // A second unbind call finds the target already cleared and throws; this keeps the fields from
    // being cleared twice through the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding no longer
    // points at the fragment once unbinding finishes.
    this.target = null;

    target.mMineDevice = null;
    target.mCareDevice = null;
    target.mAddDeviceIv = null;
    target.mViewPager = null;
    target.mContainer = null;
    target.mToolbar = null;
  }
}
