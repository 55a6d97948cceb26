package com.torsazo.companion.aw.ui.main;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Devices of the people the user cares for. Their cards live in the care part of the host, which
 * this program does not hold, so the page shows its add-device card.
 */
public class CareDeviceFragment extends BaseDeviceFragment {

    @Override
    public String getPageName() {
        return "device_care";
    }

    @Override
    public List<Class<? extends Fragment>> getCardClasses() {
        return new ArrayList<>();
    }
}
