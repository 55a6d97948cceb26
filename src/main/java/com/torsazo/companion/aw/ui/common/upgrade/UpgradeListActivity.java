/*
 * Lists the user's devices grouped by type and marks the ones with pending firmware, so the user
 * can update one device or all of them. initData parses the cached firmware response and builds
 * section rows from DeviceManager. initView indexes the new versions by device id and passes both
 * to UpgradeListAdapter. Clicks go through startUpdates, which keeps only the versions whose
 * device is known and has status 0, then opens UpgradeActivity.
 */
package com.torsazo.companion.aw.ui.common.upgrade;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.network.model.FirmwareResponse;
import com.torsazo.companion.aw.network.model.FirmwareResponse.NewVersion;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import androidx.appcompat.app.ActionBar;
import app.core.BaseActivity2;
import app.core.DeviceManager;
import app.core.DeviceSection;
import com.google.gson.Gson;
import app.core.StorageUtils;

/**
 * 固件升级 list
 */
public class UpgradeListActivity extends BaseActivity2 {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(com.torsazo.companion.ai.R.id.tv_update_all)
    TextView mUpdateAllTv;
    @BindView(com.torsazo.companion.ai.R.id.recycler_upgrade_list)
    RecyclerView mRecyclerView;

    /**
     * Holds the DeviceSection rows. onItemClick reads DeviceItem rows from this same list by
     * adapter position, so it must be the list handed to the adapter.
     */
    public List<MultiItemEntity> items;
    /**
     * Keyed by device id and shared with the adapter, which uses it to decide which rows show an
     * upgrade.
     */
    public SparseArray<NewVersion> newVersionsById = new SparseArray<>();
    public ArrayList<NewVersion> newVersions = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_upgrade_list;
    }

    @Override
    public String getModule() {
        return "account";
    }

    @Override
    public String getPageName() {
        return "firmware_update";
    }

    @Override
    public void initData() {
        FirmwareResponse response = new Gson()
                .fromJson(StorageUtils.getFirmwareCache(),
                        FirmwareResponse.class);
        // If parsing returns null, newVersions stays the empty list from its initializer.
        if (response != null) {
            newVersions = response.newVersionList;
        }

        items = new ArrayList<>();
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        if (devices != null) {
            // Groups devices by type in the order each type first appears: types [plug, bulb,
            // plug] give two sections, plug with two devices and bulb with one.
            Map<String, DeviceSection> map = new HashMap<>();
            for (DeviceItem item : devices) {
                String name = item.type;
                if (map.containsKey(name)) {
                    map.get(name).addSubItem(item);
                } else {
                    DeviceSection section = new DeviceSection(name);
                    section.addSubItem(item);
                    map.put(name, section);
                    items.add(section);
                }
            }
        }
    }

    @Override
    public void initView() {
        mToolbar.setNavigationIcon(com.torsazo.companion.R.drawable.ic_toolbar_back_black);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mUpdateAllTv.setBackgroundResource(R.drawable.ripple_black);
        mUpdateAllTv.setOnClickListener(v -> {
            startUpdates(newVersions);
            trackClick("update_all");
        });

        // If an id repeats, the last NewVersion wins, because SparseArray.put replaces the earlier
        // entry.
        for (NewVersion v : newVersions) {
            newVersionsById.put(v.id, v);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        UpgradeListAdapter adapter = new UpgradeListAdapter(items, newVersionsById);
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.setEmptyView(R.layout.empty_upgrade);
        // Expands every section so the devices are visible without tapping the headers.
        adapter.expandAll();
        adapter.setOnItemClickListener(this::onItemClick);

        // The update-all controls appear only when there is at least one section and at least one
        // pending version; the header button and the footer row run the same action.
        if (items.size() == 0 || newVersions.size() == 0) {
            mUpdateAllTv.setVisibility(View.GONE);
        } else {
            mUpdateAllTv.setVisibility(View.VISIBLE);
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.footer_common, mRecyclerView, false);
            TextView textView = view.findViewById(R.id.tv_footer);
            textView.setText(R.string.update_all);
            view.setOnClickListener(v -> {
                startUpdates(newVersions);
                trackClick("update_all");
            });
            adapter.addFooterView(view);
        }
    }

    public final void startUpdates(List<NewVersion> deviceList) {
        // Copies the list first, so removals never touch newVersions or the caller's list.
        ArrayList<NewVersion> filtered = new ArrayList<>(deviceList);
        ListIterator<NewVersion> it = filtered.listIterator();
        while (it.hasNext()) {
            NewVersion newVersion = it.next();
            // Ids that no longer resolve to a known device are dropped as well.
            DeviceItem item = DeviceManager.getInstance().getDevice(newVersion.id);
            // For example, versions for ids 5 and 7, where device 7 has status 2, leave only id 5.
            // An empty result still opens UpgradeActivity.
            if (item == null || item.state.status != 0) {
                it.remove();
            }
        }
        // from = 1 makes the update screen report the module "account".
        UpgradeActivity.start(this, filtered, 1);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MultiItemEntity entity = items.get(position);
        if (entity instanceof DeviceItem) {
            DeviceItem item = (DeviceItem) entity;
            // Uses the same rule as the adapter: only a device with status 0 and a known new
            // version starts an update, and section rows are ignored.
            if (item.state.status != 0) {
                return;
            }
            NewVersion newVersion = newVersionsById.get(item.id);
            if (newVersion != null) {
                List<NewVersion> list = new ArrayList<>();
                list.add(newVersion);
                startUpdates(list);
                trackClick("update");
            }
        }
    }
}
