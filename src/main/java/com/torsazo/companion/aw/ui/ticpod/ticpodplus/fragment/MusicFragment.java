/*
 * Teaches the music-control gestures for the ticpods module. MusicFragment_ViewBinding binds three
 * RelativeLayout rows (pause, previous and next), and all three call onViewClicked. Each tap
 * writes the matching gesture description into tvDesDetail. It also switches the one shared lottie
 * view to that gesture's clip and loops it.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.BaseFragment4;

public class MusicFragment extends BaseFragment4 {
    @BindView(R.id.rv_pause)
    RelativeLayout rvPause;
    @BindView(R.id.rv_previous)
    RelativeLayout rvPrevious;
    @BindView(R.id.rv_next)
    RelativeLayout rvNext;
    @BindView(R.id.lottie)
    LottieAnimationView lottie;
    @BindView(com.torsazo.companion.R.id.tv_des)
    TextView tvDes;
    @BindView(R.id.tv_des_detail)
    TextView tvDesDetail;

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The view's id picks the case: rv_pause shows a right double tap, rv_previous a left triple
     * tap and rv_next a right triple tap. An id outside these three matches no case and changes
     * nothing.
     */
    @OnClick({R.id.rv_pause, R.id.rv_previous, R.id.rv_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rv_pause:
                // This row uses the same description string and clip as the answer row in
                // TelephoneFragment.
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
                // Every case follows the same order: pause the running clip, point image lookups
                // at gesture/images, load the new JSON, enable looping, then play.
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
                break;
            case R.id.rv_previous:
                tvDesDetail.setText(R.string.ticpod_plus_click_text_left);
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_left_three_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
                break;
            case R.id.rv_next:
                tvDesDetail.setText(R.string.ticpod_plus_click_text_right);
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_three_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
                break;
        }
    }
}
