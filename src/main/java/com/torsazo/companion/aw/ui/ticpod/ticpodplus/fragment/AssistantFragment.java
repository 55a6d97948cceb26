/*
 * Shows one looping gesture demonstration for the ticpods module. The fragment gives BaseFragment4
 * its module tag and layout, and AssistantFragment_ViewBinding fills in its two views. A tap on
 * the rv container, wired by that binding, restarts the lottie view on the long-press clip.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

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

public class AssistantFragment extends BaseFragment4 {
    @BindView(R.id.lottie)
    LottieAnimationView lottie;
    @BindView(R.id.rv)
    RelativeLayout rv;

    @Override
    public String getModule() {
        return "ticpods";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_assistant;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @OnClick
    public void onViewClicked() {
        // The running clip is paused before the new one is loaded. loop(true) keeps the clip
        // repeating until the next tap reloads it.
        lottie.pauseAnimation();
        lottie.setImageAssetsFolder("gesture/images");
        lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
        lottie.loop(true);
        lottie.playAnimation();
    }
}
