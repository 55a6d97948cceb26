package com.torsazo.companion.aw.ui.main;

import androidx.fragment.app.Fragment;

import com.torsazo.companion.aw.ui.house.HouseCardFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceManager;

/**
 * The user's own devices, one card for each kind the user has: the smart-home card while the
 * account has smart-home devices.
 */
public class MineDeviceFragment extends BaseDeviceFragment {

    @Override
    public String getPageName() {
        return "device_mine";
    }

    /** The smart-home card comes and goes with the account's device list. */
    public final DeviceManager.DeviceListener deviceListener = this::refresh;

    @Override
    public void onResume() {
        super.onResume();
        DeviceManager.getInstance().addListener(deviceListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        DeviceManager.getInstance().removeListener(deviceListener);
    }

    @Override
    public List<Class<? extends Fragment>> getCardClasses() {
        List<Class<? extends Fragment>> cards = new ArrayList<>();
        if (!DeviceManager.getInstance().getDevices().isEmpty()) {
            cards.add(HouseCardFragment.class);
        }
        // The earbud cards join here once they are in the build.
        return cards;
    }
}
