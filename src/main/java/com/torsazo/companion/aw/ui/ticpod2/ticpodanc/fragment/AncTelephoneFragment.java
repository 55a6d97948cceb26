/*
 * Gesture hints for calls. Tapping the answer row shows the double-tap text and animation, and
 * tapping the reject row shows the long-press text and animation. The binding class sends both
 * rows to onViewClicked, which picks a case by the clicked view's id. Each case pauses the current
 * animation, sets the image folder and JSON, sets an infinite repeat count, then plays.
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

public class AncTelephoneFragment extends BaseFragment4 {
    @BindView(R.id.rv_answer) RelativeLayout rvAnswer;

    @BindView(R.id.rv_reject) RelativeLayout rvReject;

    @BindView(R.id.lottie) LottieAnimationView lottie;

    /**
     * tv_des comes from com.torsazo.companion.R, while the other ids use the imported ai R.
     */
    @BindView(com.torsazo.companion.R.id.tv_des) TextView tvDes;

    @BindView(R.id.tv_des_detail) TextView tvDesDetail;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_telephone;
    }

    @Override
    public String getModule() {
        return "ticpods";
    }

    @OnClick({R.id.rv_answer, R.id.rv_reject})
    public void onViewClicked(View view) {
        // For example, tapping rv_reject shows ticpod_plus_telephone_fragment_press with the
        // long-press animation. Any id other than the two cases does nothing.
        switch (view.getId()) {
            case R.id.rv_answer:
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
                // The animation repeats until another tap
                // replaces it.
                lottie.setRepeatCount(LottieDrawable.INFINITE);
                lottie.playAnimation();
                break;
            case R.id.rv_reject:
                // The reject case uses the same long-press asset as AncCheckModelFragment's reject
                // row.
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_press);
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
                // Each branch sets its own repeat count rather than relying on a setting left by
                // the other branch.
                lottie.setRepeatCount(LottieDrawable.INFINITE);
                lottie.playAnimation();
                break;
        }

    }
}
