/*
 * Alternate add-device screen that adds AddDeviceFragment into its container instead of building
 * the list itself. It reports the same page and module names as PairDeviceActivity.
 */
package com.torsazo.companion.aw.ui.pair;

import com.torsazo.companion.ai.R;

import app.core.AddDeviceFragment;
import app.core.BaseActivity2;

public class PairDeviceMainActivity extends BaseActivity2 {

  @Override
  public String getPageName() {
    return "add_device";
  }

  @Override
  public String getModule() {
    return "device";
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_pair_device_new;
  }

  @Override
  public void initData() {

  }

  @Override
  public void initView() {
    getSupportFragmentManager().beginTransaction().add(R.id.container, new AddDeviceFragment()).commit();
  }
}
