/*
 * Setup page where the user picks the wrist the watch is worn on, using a two-option toggle.
 * setTextStatus updates the hand image and toggle text colors and records the choice in mValue,
 * and every toggle sends that choice to the watch over TransmitionClient. The choice is saved to
 * CompanionSetting only when next is pressed, which also resends it and advances the parent
 * SettingsFragment's ViewPager. Back moves one page back without saving.
 */
package com.torsazo.wear.companion.setup.settings.direction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.torsazo.companion.R;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.view.ToggleButtonLayout;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.companion.setup.settings.SettingsFragment;

import app.core.Logger2;

public class HandChooseFragment extends Fragment implements ToggleButtonLayout.ToggleListener, View.OnClickListener{
    private static final String TAG = "HandChooseFragment";
    private int mBlueColor;
    private ImageView mHandImg;
    private ToggleButtonLayout mToggleButton;
    /**
     * Selected wrist, 0 for left and 1 for right. It holds -1 only until onViewCreated calls
     * setTextStatus(0).
     */
    private int mValue = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hand_choose, null);
        view.setAlpha(0.3f);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);

        mHandImg = (ImageView) view.findViewById(R.id.hand_img);
        mToggleButton = (ToggleButtonLayout) view.findViewById(R.id.hand_toggle);
        mToggleButton.setToggleButtonListener(this);
        mBlueColor = getResources().getColor(R.color.main_btn_color);
        // Starts on the left option, index 0, for both the toggle and the image and text colors.
        mToggleButton.setSelectedIndex(0);
        setTextStatus(0);
    }

    @Override
    public void onToggle(ToggleButtonLayout buttonLayout, View toggleButton) {
        // Each toggle child's tag must be an Integer, because a null tag or another type throws
        // here. Tags other than 0 or 1 keep mValue but still resend it.
        int value = (int) toggleButton.getTag();
        switch (value) {
            case 0:
                setTextStatus(0);
                break;
            case 1:
                setTextStatus(1);
                break;
            default:
        }

        sendHandToWear();
    }

    /**
     * The casts require toggle children 0 and 1 to be TextViews, in left-then-right order. The
     * chosen option turns white and the other turns theme blue.
     */
    private void setTextStatus(int value) {
        mValue = value;
        switch (value) {
            case 0:
                mHandImg.setImageResource(R.drawable.l_hand);
                ((TextView) mToggleButton.getChildAt(0)).setTextColor(Color.WHITE);
                ((TextView) mToggleButton.getChildAt(1)).setTextColor(mBlueColor);
                break;
            case 1:
                mHandImg.setImageResource(R.drawable.r_hand);
                ((TextView) mToggleButton.getChildAt(0)).setTextColor(mBlueColor);
                ((TextView) mToggleButton.getChildAt(1)).setTextColor(Color.WHITE);
                break;
            default:
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.back) {
            back();
        } else if (id == R.id.next_btn) {
            doChooseHand();
            next();
        }
    }

    private void doChooseHand() {
        String value;
        // Any value other than 1 is saved as HAND_LEFT.
        if (mValue == 1) {
            value = "HAND_RIGHT";
        } else {
            value = "HAND_LEFT";
        }
        // Toggling only sends the choice without storing it, so this path is the only one that
        // writes the hand type.
        sendHandToWear();
        CompanionSetting.setHandType(getActivity(), value);
    }
    private void next() {
        SettingsFragment parentFragment = (SettingsFragment) getParentFragment();
        ViewPager viewPager = parentFragment.getViewPager();
        int currentItem = viewPager.getCurrentItem();
        viewPager.setCurrentItem(currentItem + 1, true);
    }

    private void back() {
        SettingsFragment parentFragment = (SettingsFragment) getParentFragment();
        ViewPager viewPager = parentFragment.getViewPager();
        int currentItem = viewPager.getCurrentItem();
        int backItem = currentItem - 1;
        // The adapter's list is untouched, so the pages after this one stay in the pager.
        viewPager.setCurrentItem(backItem, true);
    }

    private void sendHandToWear(){
        //0:leftHand 1:rightHand
        if(mValue == 0) {
            TransmitionClient.getInstance().sendMessage("/setup/msg_hand",String.valueOf(1));
            Logger2.log(TAG, "send to wear :/setup/msg_hand:1");
        } else {
            TransmitionClient.getInstance().sendMessage("/setup/msg_hand",String.valueOf(0));
            Logger2.log(TAG, "send to wear :/setup/msg_hand:0");
        }
    }
}
