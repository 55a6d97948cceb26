/*
 * Shows a no-internet screen with three actions: open the system Wi-Fi settings, go back through
 * the inherited goBack to retry, or report onNextClicked from the hint. setBackEnabled(false) is
 * called for this screen, so these actions are its exits.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

public class PlugNoInternetFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.bt_plug_to_wifi_settings)
    Button mSettingsBt;
    @BindView(R.id.bt_plug)
    Button mRetryBt;
    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    @Override
    public void initToolbar() {
        setBackEnabled(false);
        setTitle(R.string.no_internet_connection);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_no_internet;
    }


    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_no_internet_desc);
        mIconIv.setBackgroundResource(R.drawable.pic_check_internet);
        mSettingsBt.setOnClickListener(v -> openWifiSettings());
        // Retry returns to the previous step rather than checking the connection here.
        mRetryBt.setOnClickListener(v -> goBack());
        mHintTv.setOnClickListener(this::onHintClick);
    }

    private void onHintClick(View v) {
        listener.onNextClicked();
    }
}
