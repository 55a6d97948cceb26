/*
 * Lists the devices known to DeviceManager. When one is tapped, it asks the host to open page
 * 30003 with that device under the house_device key, the key SelectActionFragment reads in add
 * mode. The save view is hidden on this page.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.control.DeviceAdapter;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import app.core.DisplayUtils;
import app.core.DeviceManager;

public class SelectDeviceFragment extends RoutineFragment {

    @BindView(R.id.recycler_select_device)
    RecyclerView mRecyclerView;
    public List<DeviceItem> devices = new ArrayList<>();

    @SuppressWarnings("UnusedParameters")
    private void onDeviceClick(BaseQuickAdapter adapter, View view, int position) {
        // A new Bundle for each click, so the opened page receives only the tapped device.
        Bundle args = new Bundle();
        args.putParcelable("house_device", devices.get(position));
        listener.openPage(30003, args);
    }

    @Override
    public void setupHeader() {
        setPageTitleRes(R.string.select_device);
        saveButton.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_device;
    }

    @Override
    public String getPageName() {
        return "select_device";
    }

    @Override
    public void initView() {
        // Cleared first so that rebuilding the view does not append the devices a second time to
        // this field, which outlives the view.
        devices.clear();
        // The list holds the devices present at view creation. Later changes in DeviceManager
        // show only after the view is rebuilt.
        devices.addAll(DeviceManager.getInstance().getDevices());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DeviceAdapter adapter = new DeviceAdapter(devices);
        mRecyclerView.setAdapter(adapter);
        Space headerView = new Space(activity);
        // An empty header 20 dp tall leaves space above the first device row.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(20.0F)));
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(this::onDeviceClick);
    }
}
