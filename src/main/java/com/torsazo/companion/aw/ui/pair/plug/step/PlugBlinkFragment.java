/*
 * One help step of the plug pairing flow. It fills the shared step layout with blink-help text and
 * a picture, hides the hint line, shifts the blinking overlay, and goes back when the button is
 * pressed. The bound views are assigned by PlugBlinkFragment_ViewBinding.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.widget.BlinkingView;

import app.core.DisplayUtils;

public class PlugBlinkFragment extends BasePlugStepFragment {

  @BindView(R.id.tv_plug_desc)
  TextView mDescTv;
  @BindView(R.id.iv_plug_icon)
  ImageView mIconIv;
  @BindView(R.id.bt_plug)
  Button mButton;
  @BindView(R.id.tv_plug_hint)
  TextView mHintTv;

  @BindView(R.id.blink_view)
  BlinkingView mBlinkingView;

  @Override
  public void initToolbar() {
    setBackEnabled(true);
    setNavigationIcon(R.drawable.ic_back_close);
    setTitle(R.string.add_plug_title_help_blink);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_step_2;
  }

  @Override
  public void initView() {
    // INVISIBLE rather than GONE keeps the hint's space in the layout, so the other views do not
    // move.
    mHintTv.setVisibility(View.INVISIBLE);

    mDescTv.setText(R.string.add_plug_desc_help_blink);
    mIconIv.setImageResource(R.drawable.pic_add_plug_help_blink);
    // This text comes from com.torsazo.companion.R, not the imported ai R.
    mButton.setText(com.torsazo.companion.R.string.got_it);
    // The offsets are given in dp and converted to pixels so the overlay lands on the same spot of
    // the picture at any screen density: 5dp to the left and 35dp down.
    mBlinkingView.setTranslationX(DisplayUtils.dpToPx(-5f));
    mBlinkingView.setTranslationY(DisplayUtils.dpToPx(35f));

    // The button only returns to the previous step and does not advance the flow.
    mButton.setOnClickListener(v -> goBack());
  }
}
