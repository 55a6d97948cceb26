/*
 * Shows an enable-location screen in the shared fragment_plug_standard layout. The button opens
 * the system location settings, and the hint link moves to step 10001 through the inherited
 * listener. setBackEnabled(false) is called for this screen.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

public class PlugStep0Fragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.bt_plug)
    Button mButton;
    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    @Override
    public void initToolbar() {
        setBackEnabled(false);
        setActionBarVisible(false);
        setTitle(R.string.add_plug_title_step_0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }

    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_desc_step_0);
        mIconIv.setImageResource(R.drawable.pic_add_plug_step_0);
        mButton.setText(R.string.enable_location);
        mButton.setOnClickListener(v -> openLocationSettings());
        mHintTv.setVisibility(View.VISIBLE);
        mHintTv.setText(R.string.add_plug_hint_step_0);
        mHintTv.setOnClickListener(v -> listener.onStepSelected(10001));
    }

    /**
     * Starts the system location-source settings through the inherited activity; nothing here
     * checks on return whether location was turned on.
     */
    public final void openLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(intent);
    }

}
