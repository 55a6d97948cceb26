/*
 * Shows a plug-in step in the shared fragment_plug_standard layout, with a Next button that moves
 * to step 10002 through the inherited listener. The hint view is not bound here. getPageName
 * returns the fixed name ticplugpair_plug_in for this screen.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.R;

public class PlugStep1Fragment extends BasePlugStepFragment {

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.bt_plug)
    Button mButton;

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setActionBarVisible(false);
        setTitle(com.torsazo.companion.ai.R.string.add_plug_title_step_1);
    }

    @Override
    public int getLayoutId() {
        return com.torsazo.companion.ai.R.layout.fragment_plug_standard;
    }


    @Override
    public void initView() {
        mDescTv.setText(com.torsazo.companion.ai.R.string.add_plug_desc_step_1);
        mIconIv.setImageResource(com.torsazo.companion.ai.R.drawable.pic_add_plug_step_1);
        mButton.setText(com.torsazo.companion.ai.R.string.next);
        mButton.setOnClickListener(v -> listener.onStepSelected(10002));
    }

    @Override
    public String getPageName() {
        // The value is a constant, so this screen always reports the same page name.
        return "ticplugpair_plug_in";
    }
}
