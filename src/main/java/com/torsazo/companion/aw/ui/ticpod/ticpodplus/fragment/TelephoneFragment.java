/*
 * Demonstrates the call-handling gestures for the ticpods module. TelephoneFragment_ViewBinding
 * binds two rows, answer and reject, to onViewClicked. That method sets the description text and
 * restarts the shared lottie view on the matching clip.
 */
package com.torsazo.companion.aw.ui.ticpod.ticpodplus.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.torsazo.companion.ai.R;

import app.core.BaseFragment4;

public class TelephoneFragment extends BaseFragment4 {
    @BindView(R.id.rv_answer)
    RelativeLayout rvAnswer;
    @BindView(R.id.rv_reject)
    RelativeLayout rvReject;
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
        return R.layout.fragment_telephone;
    }

    /**
     * rv_answer plays the right double-tap clip and rv_reject plays the right long press. Any
     * other id leaves the screen unchanged. Unlike MusicFragment, looping is set with
     * setRepeatCount instead of loop(true).
     */
    @OnClick({R.id.rv_answer, R.id.rv_reject})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rv_answer:
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_double_click);
                // Pausing first stops whatever clip the other row started before its composition
                // is replaced.
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_double_tap.json");
                // repeat forever
                lottie.setRepeatCount(LottieDrawable.INFINITE);
                lottie.playAnimation();
                break;
            case R.id.rv_reject:
                tvDesDetail.setText(R.string.ticpod_plus_telephone_fragment_press);
                lottie.pauseAnimation();
                lottie.setImageAssetsFolder("gesture/images");
                lottie.setAnimation("gesture/ticpod_free_plus_right_long_press.json");
                // The same endless loop as the answer case.
                lottie.setRepeatCount(LottieDrawable.INFINITE);
                lottie.playAnimation();
                break;
        }
    }
}
