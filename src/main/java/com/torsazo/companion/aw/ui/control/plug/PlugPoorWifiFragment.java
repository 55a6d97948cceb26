/*
 * Fills a weak Wi-Fi notice page for a plug. The toolbar hooks set the title and show the status
 * bar but hide the title bar, getLayoutId picks the page layout, and initView puts fixed text and
 * a router picture into the three bound views, which must already be bound when it runs.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

public class PlugPoorWifiFragment extends BasePlugFragment {
  @BindView(R.id.tv_plug_desc)
  TextView mDescTv;

  @BindView(R.id.iv_plug_icon)
  ImageView mIconIv;

  @BindView(R.id.tv_poor_wifi_tips)
  TextView mWifiTipsTv;

  @Override
  public void initToolbar() {
    setTitleRes(R.string.poor_wifi);
    setTitleBarVisible(false);
    setStatusBarVisible(true);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_poor_wifi;
  }

  @Override
  public String getPageName() {
    return "poor_wifi_signal";
  }

  @Override
  public void initView() {
    mDescTv.setText(R.string.plug_control_poor_wifi_desc);
    mIconIv.setBackgroundResource(R.drawable.pic_check_router);
    mWifiTipsTv.setText(R.string.plug_control_poor_wifi_tips);
  }
}
