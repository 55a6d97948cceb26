/*
 * Shows one Yes/No health question inside a host activity. onAttach keeps the host as the
 * callback. onCreateView inflates the layout, hides the hint image, sets the title and preselects
 * No. onClick handles two buttons: Next reads the Yes radio and reports through the callback,
 * while the skip link asks the host to finish.
 */
package app.core;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.profile.healthcomplete.HealthInfoCompleteActivity;

/**
 * Health question step with a Yes/No choice. Next saves 1 for Yes and 0 otherwise as answer 3
 * through the hosting HealthInfoCallback, then advances.
 */
public class HealthInfoFragment extends Fragment implements
    View.OnClickListener {
    public HealthInfoCallback listener;
    public TextView titleView;
    public RadioButton optionYesButton;
    public RadioButton optionNoButton;
    public ImageView hintImage;
    public TextView skipView;
    /**
     * Holds 1 or 0 once Next is pressed; until then it keeps its default of 0.
     */
    public int selectedOption = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the host is not a HealthInfoCallback, listener stays null. Next then records
        // selectedOption but neither saves nor advances.
        if (activity instanceof HealthInfoCallback) {
            listener = (HealthInfoCallback) activity;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Skip needs the host to be a HealthInfoCompleteActivity, since it casts getActivity() to
        // that class.
        if (id == IdRes.nextButton) {
            // Only the Yes button is tested, so any other state, including No, gives 0; Yes
            // reports "1" and No reports "0".
            if (optionYesButton.isChecked()) {
                selectedOption = 1;
            } else {
                selectedOption = 0;
            }
            if (listener != null) {
                listener.onInfoSelected(3, String.valueOf(selectedOption));
                // The answer is saved before next is called, so the callback already holds it when
                // the following step starts.
                listener.next();
            }
        } else if (id == IdRes.skipButton) {
            ((HealthInfoCompleteActivity)getActivity()).finishWithIntent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds2.fragmentHealthInfo, null);
        view.findViewById(IdRes.nextButton).setOnClickListener(this);
        hintImage = (ImageView) view.findViewById(IdRes.hintImage);

        titleView = (TextView) view.findViewById(IdRes.titleView);
        hintImage.setVisibility(View.GONE);

        titleView.setText(getResources().getString(StringIds.healthInfoTitle));
        // A bare number here is read in scaled pixels, the unit TextView.setTextSize uses by
        // default.
        titleView.setTextSize(20);

        skipView = (TextView) view.findViewById(IdRes.skipButton);
        skipView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        skipView.setOnClickListener(this);
        optionNoButton = (RadioButton)view.findViewById(IdRes.optionNoRadio);
        optionYesButton = (RadioButton)view.findViewById(IdRes.optionYesRadio);
        // No starts checked, so pressing Next without a choice reports 0.
        optionNoButton.setChecked(true);
        return view;
    }
}
