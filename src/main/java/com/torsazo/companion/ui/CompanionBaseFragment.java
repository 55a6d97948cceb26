package com.torsazo.companion.ui;

import android.view.View;

import com.torsazo.companion.R;
import com.torsazo.companion.view.WearableContentView;
import com.torsazo.companion.view.WearableDeviceView;

import app.core.BaseTrackingFragment;

/**
 * The base of the watch's card in the multi-device home: it inflates the card (the device pager
 * and the feature list) and tracks the page under the "companion" module.
 */
public abstract class CompanionBaseFragment extends BaseTrackingFragment {
  protected WearableDeviceView mDeviceView;
  protected WearableContentView mContentView;

  @Override
  public int getLayoutId() {
    return R.layout.companion_card_fragment;
  }

  @Override
  public String getModule() {
    return "companion";
  }

  @Override
  public void initView(View view) {
    mDeviceView = (WearableDeviceView) view.findViewById(R.id.companion_card_device_view);
    mContentView = (WearableContentView) view.findViewById(R.id.companion_card_content_view);
  }
}
