/*
 * Final pairing page. It shows the success text and picture with back turned off, and its button
 * reports onNextClicked to the listener.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

/**
 * 添加wifiplug成功.
 */
public class PlugSuccessFragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.bt_plug)
    Button mButton;

    @Override
    public void initToolbar() {
        setBackEnabled(false);
        setActionBarVisible(false);
        setTitle(R.string.congratulations);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_desc_step_success);
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_success);
        mButton.setText(R.string.done);
        // The page only reports the tap, and what follows is left to the listener.
        mButton.setOnClickListener(v -> listener.onNextClicked());
    }

    @Override
    public String getPageName() {
        return "ticplugpair_success";
    }
}
