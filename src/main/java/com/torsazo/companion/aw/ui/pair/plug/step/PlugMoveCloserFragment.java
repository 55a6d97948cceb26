/*
 * Shows a move-closer-to-router screen in the shared fragment_plug_standard layout, with two ways
 * out, each handed to the inherited listener. The button reports onBackClicked, and the visible
 * hint reports onNextClicked.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

public class PlugMoveCloserFragment extends BasePlugStepFragment {

    @BindView(R.id.bt_plug)
    Button mButton;

    @BindView(R.id.tv_plug_desc)
    TextView mDescTv;
    @BindView(R.id.iv_plug_icon)
    ImageView mIconIv;
    @BindView(R.id.tv_plug_hint)
    TextView mHintTv;

    @Override
    public void initToolbar() {
        setTitle(R.string.move_closer);
        setNavigationIcon(R.drawable.ic_back_close);
        setActionBarVisible(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_standard;
    }


    @Override
    public void initView() {
        mDescTv.setText(R.string.add_plug_move_closer_to_router_desc);
        mIconIv.setBackgroundResource(R.drawable.pic_move_closer_to_router);
        // The button is labelled start over but only signals onBackClicked; what follows is
        // decided by the listener.
        mButton.setText(R.string.start_over);
        mHintTv.setVisibility(View.VISIBLE);
        // The hint carries the exit-setup text, and tapping it reports onNextClicked.
        mHintTv.setText(R.string.exit_setup);
        mButton.setOnClickListener(v -> listener.onBackClicked());
        mHintTv.setOnClickListener(v -> {
            listener.onNextClicked();
        });
    }
}
