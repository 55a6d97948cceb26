/*
 * Shows a manual step that sends the user to the system Wi-Fi settings, with a hint link that
 * moves to step 10003 instead. Each time the fragment resumes, including when the user comes back
 * from those settings, it reads the current connection through the inherited wifiManager. It moves
 * on to step 10005 once the phone is joined to a network whose SSID StreamUtils.isPlugSsid
 * accepts. initView fills the shared fragment_plug_standard layout with this step's text, image
 * and handlers.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.R;

import app.core.StreamUtils;

/**
 * Plug的手动选择Wi-Fi  网络提示界面
 */
public class PlugManualSelectFragment extends BasePlugStepFragment {

  @BindView(R.id.tv_plug_desc)
  TextView mTextViewDesc;

  @BindView(R.id.iv_plug_icon)
  ImageView mImageViewIcon;

  @BindView(R.id.bt_plug)
  Button mButton;

  @BindView(R.id.tv_plug_hint)
  TextView mTextViewHint;

  @Override
  public void initToolbar() {
    setBackEnabled(true);
    setActionBarVisible(false);
    setNavigationIcon(R.drawable.ic_toolbar_back_black);
    setTitle(com.torsazo.companion.ai.R.string.add_plug_title_step_manual);
  }

  @Override
  public int getLayoutId() {
    return com.torsazo.companion.ai.R.layout.fragment_plug_standard;
  }

  @Override
  public void initView() {
    mTextViewDesc.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_manual);
    mImageViewIcon.setImageResource(com.torsazo.companion.ai.R.drawable.pic_add_plug_step_manual);
    mButton.setText(com.torsazo.companion.ai.R.string.go_to_wifi_settings);
    mTextViewHint.setVisibility(View.VISIBLE);
    mTextViewHint.setText(com.torsazo.companion.ai.R.string.add_plug_hint_step_manual);
    mButton.setOnClickListener(v -> openWifiSettings());
    mTextViewHint.setOnClickListener(v -> listener.onStepSelected(10003));
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each guard skips the check: no manager, Wi-Fi turned off, no connection info, a null SSID,
    // or network id -1, which WifiManager reports when the connection matches no configured
    // network.
    if (wifiManager != null) {
      WifiInfo mWifiInfo = wifiManager.getConnectionInfo();

      if (wifiManager.isWifiEnabled() && mWifiInfo != null) {
        int ssidNetId = mWifiInfo.getNetworkId();
        String ssid = mWifiInfo.getSSID();

        if (ssid != null && ssidNetId != -1 && StreamUtils.isPlugSsid(ssid)) {
          listener.onStepSelected(10005);
        }
      }
    }
  }
}
