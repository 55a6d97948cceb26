/*
 * Gesture hint fragment. Tapping the rv_reject row, which is wired in its binding class, replaces
 * the detail text with a string resource and plays a long-press animation. That animation repeats
 * until another one replaces it.
 */
package com.torsazo.companion.aw.ui.ticpod2.ticpodanc.fragment;

import com.airbnb.lottie.LottieDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.torsazo.companion.ai.R;

import app.core.BaseFragment4;

public class AncCheckModelFragment extends BaseFragment4 {

    @BindView(R.id.rv_reject) RelativeLayout rvReject;

    @BindView(R.id.lottie) LottieAnimationView lottie;

    /**
     * tv_des comes from com.torsazo.companion.R rather than the imported ai R, so that R class
     * must define this id.
     */
    @BindView(com.torsazo.companion.R.id.tv_des) TextView tvDes;

    @BindView(R.id.tv_des_detail) TextView tvDesDetail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_anc_model;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @OnClick({R.id.rv_reject})
    public void onViewClicked(View view) {
        // The clicked view's id picks the case. Only rv_reject is wired, and any other id does
        // nothing.
        switch (view.getId()) {
            case R.id.rv_reject:
                tvDesDetail.setText(R.string.ticpod_anc_model_detail);
                // Pausing stops the running animation before setAnimation replaces it. The image
                // folder is set before the JSON so its images resolve from gesture/images.
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
                // The animation repeats until it is replaced. The
                // music and assistant fragments call loop(true) here instead.
                lottie.setRepeatCount(LottieDrawable.INFINITE);
                lottie.playAnimation();
                break;
        }

    }
}
