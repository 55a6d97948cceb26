package com.torsazo.companion.aw.ui.main;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;


/**
 * The user's own devices, one card for each kind the user has.
 */
public class MineDeviceFragment extends BaseDeviceFragment {

    @Override
    public String getPageName() {
        return "device_mine";
    }

    @Override
    public List<Class<? extends Fragment>> getCardClasses() {
        List<Class<? extends Fragment>> cards = new ArrayList<>();
        // The smart-home card (HouseCardFragment, while DeviceManager has devices) and the
        // earbud cards join here once they are in the build.
        return cards;
    }
}
