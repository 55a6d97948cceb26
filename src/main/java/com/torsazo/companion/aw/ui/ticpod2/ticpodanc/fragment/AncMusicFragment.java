/*
 * Gesture hints for music control. Three rows, pause, previous and next, each set the detail text
 * and switch the Lottie view to a matching looping animation. The binding class sends clicks on
 * all three rows to onViewClicked, which picks a case by the clicked view's id. Every case runs
 * the same steps in order: pause the current run, point image assets at gesture/images, load the
 * JSON, loop, then play.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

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

public class AncMusicFragment extends BaseFragment4 {

    @BindView(R.id.rv_pause) RelativeLayout rvPause;

    @BindView(R.id.rv_previous) RelativeLayout rvPrevious;

    @BindView(R.id.rv_next) RelativeLayout rvNext;

    @BindView(R.id.lottie) LottieAnimationView lottie;

    /**
     * tv_des is taken from com.torsazo.companion.R, not the imported ai R, and the binding class
     * looks it up the same way.
     */
    @BindView(com.torsazo.companion.R.id.tv_des) TextView tvDes;

    @BindView(R.id.tv_des_detail) TextView tvDesDetail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anc_music;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick({R.id.rv_pause, R.id.rv_previous, R.id.rv_next})
    public void onViewClicked(View view) {
        // For example, tapping rv_next shows ticpod_plus_click_text_right and plays the right
        // three-tap animation. An id outside the three cases does nothing.
        switch (view.getId()) {
            case R.id.rv_pause:
                // The pause hint reuses the double-tap string and animation that
                // AncTelephoneFragment shows for its answer row.
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
                // Pausing first stops the old animation before the new file loads. The folder is
                // set before setAnimation so image references resolve from gesture/images.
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
                // This is the same three-tap asset that AncAssistantFragment plays.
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
