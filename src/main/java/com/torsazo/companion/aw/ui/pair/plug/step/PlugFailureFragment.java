/*
 * The failed-pairing screen. Back is disabled and the action bar hidden, the description is
 * rendered from an HTML string, and two choices are offered. The button calls
 * listener.onBackClicked and the hint line calls listener.onNextClicked.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.ai.R;

public class PlugFailureFragment extends BasePlugStepFragment {

  @BindView(R.id.tv_plug_desc)
  TextView mDescTv;
  @BindView(R.id.bt_plug)
  Button mButton;
  @BindView(R.id.tv_plug_hint)
  TextView mHintTv;

  @Override
  public void initToolbar() {
    setBackEnabled(false);
    setActionBarVisible(false);
    setTitle(R.string.add_plug_title_step_fail);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_plug_step_failure;
  }

  @Override
  public String getPageName() {
    return "ticplugpair_fail";
  }

  @Override
  public void initView() {
    mDescTv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
    // Html.fromHtml turns the string's markup into styled text; plain setText would show the tags
    // literally.
    mDescTv.setText(Html.fromHtml(getString(R.string.add_plug_desc_step_fail)));
    mButton.setText(R.string.start_over);
    mHintTv.setVisibility(View.VISIBLE);
    mHintTv.setText(R.string.exit_setup);
    mButton.setOnClickListener((v) -> listener.onBackClicked());
    mHintTv.setOnClickListener((v) -> listener.onNextClicked());
  }
}
