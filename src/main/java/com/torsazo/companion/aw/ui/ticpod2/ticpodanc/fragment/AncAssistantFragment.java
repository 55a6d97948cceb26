/*
 * Shows a gesture hint: a fragment with one tappable row and a Lottie view. Tapping the row, which
 * is wired in AncAssistantFragment_ViewBinding, starts a looping three-tap animation.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.BaseFragment4;

public class AncAssistantFragment extends BaseFragment4 {
    @BindView(R.id.rv) RelativeLayout rv;

    @BindView(R.id.lottie) LottieAnimationView lottie;

    @Override
    public int getLayoutId() {
        // This layout must contain rv and lottie, or the binding constructor throws.
        return R.layout.fragment_anc_assistant;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick
    public void onViewClicked() {
        {
            {
                // Pausing stops the current run before the asset is swapped. The image folder is
                // set before setAnimation so the animation's images resolve from gesture/images.
                // loop(true) then repeats the animation until the next tap restarts it.
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_left_three_tap.json");
                lottie.loop(true);
                lottie.playAnimation();
            }
        }
    }
}
