/*
 * A pairing step that shows router-check text and a picture, a rescan button and a "more help"
 * link. Both actions go through the shared listener: the button starts a Wi-Fi scan, and the link
 * reports connection code 10026. The toolbar is set again each time the fragment returns from
 * hidden.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

public class PlugCheckRouterFragment extends BasePlugStepFragment {

  @BindView(R.id.tv_plug_desc)
  TextView mDescTv;
  @BindView(R.id.iv_plug_icon)
  ImageView mIconIv;
  @BindView(R.id.bt_plug)
  Button mRescanBt;
  @BindView(R.id.tv_plug_hint)
  TextView mHintTv;

  @Override
  public void initToolbar() {
    setTitle(R.string.check_router);
    setNavigationIcon(R.drawable.ic_back_close);
    setActionBarVisible(false);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_standard;
  }

  @Override
  public void initView() {
    mDescTv.setText(R.string.add_plug_check_router_desc);
    // The picture is set as the background, not as the image source.
    mIconIv.setBackgroundResource(R.drawable.pic_check_router);
    mRescanBt.setText(R.string.rescan);
    mRescanBt.setOnClickListener((v) -> listener.onWifiScanStart());

    mHintTv.setVisibility(View.VISIBLE);
    mHintTv.setText(R.string.more_help);
    mHintTv.setOnClickListener((v) -> {
      // 10026 and false are passed as they stand; the listener decides what they mean.
      listener.onConnectionChanged(10026, false);
    });
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    if (!hidden) {
      initToolbar();
    }
  }
}
