/*
 * Shows the bound devices in a vertical list and lets a tap on a row ask the inherited viewModel
 * to unbind that device. Two view-model streams drive the screen. A device-list result either
 * fills the adapter or puts the no-device text into the empty view. An unbind result removes a row
 * when it reports success.
 */
package app.core;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.ticcare.common.model.bean.TicCareDeviceInfo;

import java.util.List;

public class DeviceListFragment extends BaseFragment5 {
    public TextView emptyView;
    public RecyclerView recyclerView;

    @Override
    public void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(DeviceViewIds.device_list);
        emptyView = (TextView) view.findViewById(DeviceViewIds.empty_text);
        LinearLayoutManager layoutManager = new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false);
        // One adapter instance is captured by both observer lambdas and the listener, so every
        // update reaches the list that is on screen.
        DeviceListAdapter2 adapter = new DeviceListAdapter2();
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        // Observers are tied to this fragment's view lifecycle, so updates stop once the view is destroyed.
        viewModel.getDeviceList().observe(getViewLifecycleOwner(), listPair -> showData(adapter, listPair));
        viewModel.getUnbindResult().observe(getViewLifecycleOwner(), titlePair -> showTitle(adapter, titlePair));
        viewModel.loadDevices();
        adapter.setListener(new DeviceListAdapter2.DeviceListener() {
            @Override
            public void onEmpty() {
                emptyView.setText(DeviceStrings.no_device);
            }

            @Override
            public void onDeviceClick(TicCareDeviceInfo info) {
                // The unbind request only starts the work. The row goes away later, when the
                // unbind-result observer receives a success, not here.
                viewModel.unbindDevice(info.wwid);
            }
        });
    }

    /**
     * There are three cases. A failed load (first false) sets the no-device text. A successful
     * load with a null or empty list also only sets that text. Only a non-empty list reaches
     * setData, so an empty result leaves any earlier rows in the adapter.
     */
    private void showData(DeviceListAdapter2 adapter, Pair<Boolean, List<TicCareDeviceInfo>> listPair) {
        if (!listPair.first.booleanValue()) {
            this.emptyView.setText(DeviceStrings.no_device);
        } else if (listPair.second != null && listPair.second.size() > 0) {
            adapter.setData(listPair.second);
        } else {
            this.emptyView.setText(DeviceStrings.no_device);
        }
    }

    /**
     * Acts only when the unbind reported success and gave a non-empty string, which is passed to
     * removeDevice as it is. A failure or an empty string changes nothing on screen.
     */
    private static void showTitle(DeviceListAdapter2 adapter, Pair<Boolean, String> titlePair) {
        if (titlePair.first.booleanValue() && !TextUtils.isEmpty(titlePair.second)) {
            adapter.removeDevice(titlePair.second);
        }
    }

    @Override
    public int getLayoutId() {
        return DeviceLayouts.fragment_device_list;
    }

    @Override
    public void initData() {
    }
}
