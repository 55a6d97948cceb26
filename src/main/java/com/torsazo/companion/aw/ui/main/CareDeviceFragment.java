package com.torsazo.companion.aw.ui.main;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;
import com.torsazo.ticcare.ui.TicCareCardFragment;

import java.util.ArrayList;
import java.util.List;

import app.core.DeviceListViewModel;

/**
 * Devices of the people the user cares for: the care card (TicCareCardFragment) while the care
 * cloud lists any, else the page's add-device card. The care list is read again each time the page
 * shows.
 */
public class CareDeviceFragment extends BaseDeviceFragment {

    public DeviceListViewModel careList;

    @Override
    public String getPageName() {
        return "device_care";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        careList = ViewModelProviders.of(this).get(DeviceListViewModel.class);
        careList.getDeviceList().observe(getViewLifecycleOwner(), listPair -> refresh());
    }

    @Override
    public void onResume() {
        super.onResume();
        careList.loadDevices();
    }

    @Override
    public List<Class<? extends Fragment>> getCardClasses() {
        List<Class<? extends Fragment>> cards = new ArrayList<>();
        Pair<Boolean, List<TicCareDeviceInfo>> listPair = careList == null ? null : careList.getDeviceList().getValue();
        if (listPair != null && listPair.first && listPair.second != null && !listPair.second.isEmpty()) {
            cards.add(TicCareCardFragment.class);
        }
        return cards;
    }
}
