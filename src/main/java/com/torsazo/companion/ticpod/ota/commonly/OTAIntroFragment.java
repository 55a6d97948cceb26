/*
 * Shows the first OTA screen: a Lottie animation loaded from app assets and one action button. The
 * button's clicks go to the host activity through OnActionClickedListener. The animation plays in
 * onResume, pauses in onPause and is cancelled in onStop.
 */
package com.torsazo.companion.ticpod.ota.commonly;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;

import app.core.LayoutIds;
import app.core.ViewIds;

public class OTAIntroFragment extends Fragment {

    public LottieAnimationView animationView;

    public OnActionClickedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener. If it does not, attaching fails with a
            // ClassCastException that names the host.
            listener = (OnActionClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement onActionClickedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_ota_intro, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        animationView = view.findViewById(ViewIds.animation_view);
        // The image folder is set before the animation is loaded, so any images the animation
        // refers to are read from this assets subfolder.
        animationView.setImageAssetsFolder("ticpod/images");
        animationView.setAnimation("ticpod/data.json");
        view.findViewById(ViewIds.action_button).setOnClickListener(v -> onButtonClicked(v));
    }

    private void onButtonClicked(View v) {
        // listener is set in onAttach, which runs before the view exists, so it is set by the time
        // a click arrives.
        listener.onActionClicked(v);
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

    /**
     * OTAGuideActivity implements this and responds by opening the tutorial fragment.
     */
    public interface OnActionClickedListener {
        void onActionClicked(View view);
    }
}
