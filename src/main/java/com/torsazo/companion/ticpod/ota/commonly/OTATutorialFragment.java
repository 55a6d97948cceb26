/*
 * Shows one earbud tutorial step, picked by the "direction" and "type" arguments. The step sets
 * the host's title and subtitle and chooses one of two Lottie animations. Its button hands the
 * stored type and direction back to the host through OnGuideActionListener. The animation plays,
 * pauses and is cancelled along with the fragment's lifecycle.
 */
package com.torsazo.companion.ticpod.ota.commonly;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import app.core.LayoutIds;
import app.core.OtaStrings;
import app.core.ViewIds;

public class OTATutorialFragment extends Fragment{
    public LottieAnimationView animationView;
    /**
     * The host is cast to the concrete activity so this fragment can write that activity's
     * titleView. Any other host makes onAttach throw.
     */
    public OTAGuideActivity activity;
    public OnGuideActionListener guideListener;
    public int type;
    public int direction;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (OTAGuideActivity) activity;
            guideListener = (OnGuideActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onActionClickedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments must be set before onCreate, as showTutorialFragment does. A missing key reads
        // as 0.
        direction = bundle.getInt("direction");
        type = bundle.getInt("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_ota_tutorial, container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView nextButton = view.findViewById(ViewIds.action_button);
        TextView subtitleView = view.findViewById(ViewIds.subtitle_text);
        animationView = view.findViewById(ViewIds.animation_view);
        // Direction 1 selects the right-side title; every other value, including 0, selects the
        // left-side title.
        activity.titleView.setText(direction == 1 ? OtaStrings.guide_title_right : OtaStrings.guide_title_left);
        nextButton.setOnClickListener(v -> onGuideClicked(v));
        animationView.setImageAssetsFolder("ticpod/images");
        // The right-side animation is loaded by default and is replaced only for direction 2. So
        // direction 0 gets the left-side title with the right-side animation and the layout's own
        // subtitle.
        animationView.setAnimation("ticpod/right_click_3_times.json");
        if (direction == 2) {
            subtitleView.setText(OtaStrings.guide_subtitle_left);
            animationView.setAnimation("ticpod/left_click_3_times.json");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        animationView.pauseAnimation();
    }
    @Override
    public void onResume() {
        super.onResume();
        animationView.playAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        animationView.cancelAnimation();
    }

    private void onGuideClicked(View v) {
        // Passes back the values read in onCreate; the host decides what to show next.
        guideListener.onGuideAction(type, direction);
    }
    public interface OnGuideActionListener {
        void onGuideAction(int type, int direction);
    }
}
