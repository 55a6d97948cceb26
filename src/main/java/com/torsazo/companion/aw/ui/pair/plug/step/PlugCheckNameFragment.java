/*
 * A pairing step that sets its title, back handling and close icon and hides the action bar. It
 * uses the fragment_check_name layout, and initView leaves its three bound views as the layout
 * defines them.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

/**
 * Check if the plug name is correct.
 */
public class PlugCheckNameFragment extends BasePlugStepFragment {

  @BindView(R.id.tv_plug_desc)
  TextView mDescTv;

  @BindView(R.id.iv_plug_icon)
  ImageView mIconIv;

  @BindView(R.id.tv_plug_hint)
  TextView mHintTv;

  @Override
  public void initToolbar() {
    setTitle(R.string.check_the_device_name);
    setBackEnabled(true);
    setNavigationIcon(R.drawable.ic_back_close);
    setActionBarVisible(false);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_check_name;
  }

  @Override
  public void initView() {

  }

}
