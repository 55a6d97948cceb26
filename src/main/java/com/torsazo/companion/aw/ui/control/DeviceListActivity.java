/*
 * Lists the devices held by the shared DeviceManager and opens a plug control screen when an
 * outlet row is tapped. initData takes the manager, registers this activity as its listener and
 * copies the devices into the devices list. initView builds a DeviceAdapter on that same list.
 * When the manager reports a change, the list is refilled in place and the adapter is told to
 * redraw. The listener registration is undone in onDestroy.
 */
package com.torsazo.companion.aw.ui.control;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.ActionBar;
import app.core.BaseActivity2;
import app.core.DeviceManager;
import app.core.DisplayUtils;

public class DeviceListActivity extends BaseActivity2 implements DeviceManager.DeviceListener {
    public DeviceAdapter adapter;
    /**
     * Given to the adapter as its data list, so it is cleared and refilled rather than replaced.
     */
    public List<DeviceItem> devices = new ArrayList<>();
    @BindView(R.id.recycler_device)
    RecyclerView mRecyclerView;
    @BindView(com.torsazo.companion.R.id.tv_toolbar_title)
    TextView mTitleTv;
    @BindView(com.torsazo.wear.common.R.id.toolbar)
    Toolbar mToolbar;
    public DeviceManager deviceManager;

    /**
     * Maps the tapped row's type string to a case number; each hash match is confirmed with
     * equals, so only the exact strings "outlet", "light" and "camera" set c, and any other type
     * leaves it -1. Only case 0 ("outlet") opens a screen; light, camera and unknown types do
     * nothing.
     */
    private void onDeviceItemClick(BaseQuickAdapter adapter, View view, int position) {
        String deviceType = devices.get(position).type;
        int c = -1;
        int hashCode = deviceType.hashCode();
        if (hashCode != -1367751899) {
            if (hashCode != -1005516787) {
                if (hashCode == 102970646 && deviceType.equals("light")) {
                    c = 1;
                }
            } else if (deviceType.equals("outlet")) {
                c = 0;
            }
        } else if (deviceType.equals("camera")) {
            c = 2;
        }
        switch (c) {
            case 0:
                openPlugControl(position);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDevicesChanged() {
        reloadDevices();
        // Must follow reloadDevices, since the adapter reads from the list that call just
        // refilled.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public String getPageName() {
        return "device_list";
    }

    public final void reloadDevices() {
        devices.clear();
        // deviceManager stays null until initData runs, and in that case the list is left empty.
        if (deviceManager != null) {
            devices.addAll(deviceManager.getDevices());
        }
    }

    @Override
    public void initData() {
        deviceManager = DeviceManager.getInstance();
        deviceManager.addListener(this);
        reloadDevices();
    }

    @Override
    public void initView() {
        mTitleTv.setText(R.string.ticlife_devices);
        mToolbar.setBackgroundColor(getResources().getColor(R.color.color_light_white));
        mToolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DeviceAdapter(devices);
        adapter.bindToRecyclerView(mRecyclerView);
        // A 20dp blank header leaves a gap above the first row.
        View emptyView = new Space(this);
        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(20.0f)));
        adapter.addHeaderView(emptyView);
        adapter.setOnItemClickListener((adapter, view, position) -> onDeviceItemClick(adapter, view, position));
    }

    public final void openPlugControl(int position) {
        Intent intent = new Intent(this, PlugControlActivity.class);
        intent.putExtra("from", "from_list");
        // The device is identified only by its list position, sent together with a "from_list"
        // marker.
        intent.putExtra("device_position", position);
        startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (deviceManager != null) {
            // Pairs with addListener in initData so the manager stops calling back into this
            // activity once it is destroyed.
            deviceManager.removeListener(this);
        }
    }
}
