/*
 * Inflates the card layout, then in onViewCreated binds the card view and the list and observes
 * the parent fragment's view model. Each successful list update refills the adapter and writes the
 * device count into the card's status.
 */
package com.torsazo.ticcare.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.ticcare.widget.DeviceTicCareCardView;

import app.core.DeviceListAdapter;
import app.core.DeviceListViewModel;

/**
 * The care card of the device tab's care page: the care card view over one row per cared-for
 * device (DeviceListAdapter, whose settings button opens TicCareSettingDeviceActivity). The rows
 * come from the care page's care list (its DeviceListViewModel).
 */
public class TicCareCardFragment extends Fragment {

    public DeviceTicCareCardView cardView;
    public RecyclerView deviceList;
    /**
     * Created with the fragment, so it outlives a destroyed view and is attached again to the new
     * list.
     */
    public DeviceListAdapter adapter = new DeviceListAdapter();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ticcare_card_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cardView = view.findViewById(R.id.ticcare_card);
        cardView.setDeviceName(getString(R.string.ticcare));
        deviceList = view.findViewById(R.id.ticcare_device_list);
        deviceList.setLayoutManager(new LinearLayoutManager(getContext()));
        deviceList.setAdapter(adapter);
        // Scoped to the parent fragment, so fragments under the same parent share this view model;
        // requireParentFragment throws if there is no parent fragment.
        DeviceListViewModel careList = ViewModelProviders.of(requireParentFragment()).get(DeviceListViewModel.class);
        // Tied to the view's lifecycle, so updates stop when the view is destroyed and a recreated
        // view does not add a second observer.
        careList.getDeviceList().observe(getViewLifecycleOwner(), listPair -> {
            // A pair whose first is false, or whose list is null, leaves the rows and the status
            // as they were.
            if (listPair.first && listPair.second != null) {
                adapter.setData(listPair.second);
                cardView.setDeviceStatus(getString(R.string.ticcare_card_status, listPair.second.size()));
            }
        });
    }
}
