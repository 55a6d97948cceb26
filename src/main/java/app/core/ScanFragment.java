/*
 * Lists the earbuds found by the pairing service's LE scan, one row per classic Bluetooth address,
 * and opens the pairing page for the tapped row. Scan results arrive on the listener's thread and
 * are posted to the main thread. The devices list and the adapter's rows are appended in the same
 * order, so a row's position indexes devices. The listener is added when the view is created and
 * removed when it is destroyed.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsazo.companion.R;
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice;
import com.torsazo.ticpod.service.PairService;
import com.torsazo.ticpod.ui.pair.twogen.Csr2GenPairActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The manual pairing screen's first page: lists the earbuds PairService's scan finds, one line
 * per classic address; a tap opens the pairing page for them.
 */
public class ScanFragment extends PairBaseFragment {
    /**
     * Outlives the view; onViewCreated rebuilds the rows from it, so devices found earlier
     * reappear when the view is recreated.
     */
    private final List<PairFilterDevice> devices = new ArrayList<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<String> adapter;
    private PairService pairService;

    private final LeConnectionListener scanListener = new LeConnectionListener() {
        @Override
        public void onLeScanResult(PairFilterDevice device) {
            if (device != null) {
                // Posting keeps every change to devices and the adapter on the main thread.
                uiHandler.post(() -> addDevice(device));
            }
        }
    };

    public static ScanFragment newInstance(int type) {
        ScanFragment fragment = new ScanFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return PairLayouts.fragment_ticpod_scan;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view.findViewById(PairIds.toolbar));
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1);
        for (PairFilterDevice known : devices) {
            adapter.add(nameOf(known));
        }
        ListView list = view.findViewById(R.id.scan_list);
        list.setAdapter(adapter);
        // The position indexes devices directly; this holds because addDevice appends to both
        // lists together and only replaces entries in place.
        list.setOnItemClickListener((parent, item, position, id) ->
                showFragment(PairingFragment.newInstance(deviceType, devices.get(position))));
        // The hosting activity must be the pairing activity, or this cast throws; without a
        // service, no scan results are listened for.
        pairService = ((Csr2GenPairActivity) activity).getPairService();
        if (pairService != null) {
            pairService.getPairManager().addLeListener(scanListener);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pairService != null) {
            pairService.getPairManager().removeLeListener(scanListener);
        }
    }

    private void addDevice(PairFilterDevice device) {
        // Results that arrive before the adapter exists are dropped.
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < devices.size(); i++) {
            // A device already listed under the same classic device replaces the stored entry, so
            // a tap uses its latest scan data; the row's text stays as it was.
            if (devices.get(i).classicDevice.equals(device.classicDevice)) {
                devices.set(i, device);
                return;
            }
        }
        devices.add(device);
        adapter.add(nameOf(device));
    }

    private static String nameOf(PairFilterDevice device) {
        String address = device.classicDevice.getAddress();
        // realType 1, 2 and 3 put a model name before the address; any other value shows the
        // address alone.
        switch (device.realType) {
            case 1:
                return "TicPods 2 Pro  " + address;
            case 2:
                return "TicPods 2  " + address;
            case 3:
                return "TicPods 2 Pro+  " + address;
            default:
                return address;
        }
    }
}
