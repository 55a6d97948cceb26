/*
 * Hosts the house device grid: it loads devices from DeviceManager, indexes them by id, and lays
 * them out as a 3-column grid, either flat or grouped into room or zone sections. The entities
 * list is the adapter's data and is rebuilt in place from devices by setupAdapter and
 * refreshAdapter. A local broadcast receiver applies pushed state changes to the stored DeviceItem
 * and redraws its row, while a presenter handles power toggles and is expected to call back
 * animatePowerState or updatePowerState with an adapter position. A bottom sheet picks the
 * grouping mode, and onViewCreated must load devices before the adapter is set up.
 */
package com.torsazo.companion.aw.ui.house;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.torsazo.companion.ai.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.ui.control.DeviceListActivity;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.BaseFragment4;
import app.core.CompositeDisposable2;
import app.core.DeviceManager;
import app.core.DisplayUtils;
import app.core.GridDividerDecoration2;
import app.core.HouseCardPresenter;
import app.core.HouseCardContract;
import app.core.HouseCardView;
import com.google.gson.Gson;
import app.core.ListDividerDecoration;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.SectionItem;
import app.core.SyncStatePush;

/**
 * Implements HouseCardView so the presenter can drive row updates by adapter position.
 */
public class HouseCardFragment extends BaseFragment4 implements HouseCardView {
    @BindView(R.id.recycler_view_device) RecyclerView mRecyclerView;
    @BindView(R.id.iv_device_sort) ImageView mSortIv;
    @BindView(R.id.iv_device_group) ImageView mGroupIv;

    public HouseCardContract presenter;
    public HouseCardAdapter adapter;
    /**
     * Devices in DeviceManager's order; positions in this list are what the plug control screen
     * receives.
     */
    public List<DeviceItem> devices = new ArrayList<>();
    /**
     * Rows actually shown: devices only in mode 1, section headers plus their expanded devices in
     * modes 2 and 3.
     */
    public List<MultiItemEntity> entities = new ArrayList<>();
    /**
     * Keyed by device id so pushed state can find its DeviceItem; the same objects live in devices
     * and entities, so updating one updates the row source.
     */
    public SparseArray<DeviceItem> devicesById = new SparseArray<>();
    public CompositeDisposable2 disposables = new CompositeDisposable2();

    // 1: plain list by name, 2: grouped by room, 3: grouped by zone
    public static int groupMode = 1;

    /**
     * The payload extra is Base64 of a JSON SyncStatePush, decoded with the platform default
     * charset. Empty payloads are dropped, and parse errors are only logged.
     */
    public BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the sync_state action is handled, matching the filter registered in
            // onViewCreated.
            if (TextUtils.equals("sync_state", intent.getAction())) {
                String payloadBase64 = intent.getStringExtra("payload");
                if (!TextUtils.isEmpty(payloadBase64)) {
                    try {
                        String payload = new String(Base64.decode(payloadBase64,
                                Base64.DEFAULT));
                        SyncStatePush payLoad = new Gson().fromJson(payload,
                                SyncStatePush.class);
                        // A push for an id not in the map yields null here, and the resulting
                        // exception is caught and logged below.
                        DeviceItem device = devicesById.get(payLoad.id);
                        // Redraws when the stored device is not online, when the status differs,
                        // or when the power state differs.
                        if (device.state.status != 0 ||
                                device.state.status != payLoad.state.status ||
                                device.state.powerState != payLoad.state.powerState) {
                            // 只在设备状态改变时更新UI
                            device.state = payLoad.state;
                            // A null adapter means the grid has not been set up yet; the state is
                            // still stored on the DeviceItem so the next bind shows it.
                            if (adapter != null && devices.size() > 0) {
                                // The position is looked up in the adapter's entities list, which
                                // holds the shown rows, headers included.
                                int pos = entities.indexOf(device);
                                if (pos != -1) {
                                    adapter.notifyItemChanged(pos);
                                }
                            }
                        }
                    } catch (Exception e) {
                        Logger2.error("HouseCardFragment", "parse push payload error : ", e);
                    }

                }
            }
        }
    };

    @Override
    public String getPageName() {
        return "device";
    }

    @Override
    public String getModule() {
        return "smarthome";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_smart_home_card;
    }

    /**
     * Called after devices changes so that lookups by id see the same objects the grid shows.
     */
    public final void rebuildDeviceMap() {
        devicesById.clear();
        for ( DeviceItem device : devices ) {
            devicesById.put(device.id, device);
        }
    }

    /**
     * The field list is cleared and refilled in place rather than replaced, since the map and
     * entities hold references to its items; the id map is rebuilt only when DeviceManager returns
     * a list.
     */
    public final void loadDevices() {
        devices.clear();
        List<DeviceItem> devices = DeviceManager.getInstance().getDevices();
        if (devices != null) {
            this.devices.addAll(devices);
            rebuildDeviceMap();
        }
    }

    /**
     * Fills entities for the current mode, then creates the adapter over that same list, so later
     * refreshes only need to refill it and notify.
     */
    public final void setupAdapter() {
        entities.clear();
        if (groupMode == 1) {
            entities.addAll(devices);
        }
        if (groupMode == 2 || groupMode == 3) {
            buildSections();
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(host, 3));
        adapter = new HouseCardAdapter(entities);
        // Lets section headers span the full row while devices take one column each.
        adapter.setSpanSizeLookup(this::getSpanSize);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        mRecyclerView.addItemDecoration(new GridDividerDecoration2(entities));
        // Expansion happens after binding, so in grouped modes the sub items attached to each
        // section are inserted into entities as device rows.
        adapter.bindToRecyclerView(mRecyclerView);
        adapter.expandAll();
    }

    /**
     * Used around a toggle: when the passed state is online with power not 0, it shows the static
     * icon unselected with the off label; otherwise it replays the Lottie animation from frame 0
     * and swaps back to the selected static icon when the animation ends.
     */
    @Override
    public void animatePowerState(DeviceItem device, int position) {
        TextView powerStateTv = (TextView) adapter.getViewByPosition(position,
                R.id.tv_power_state);
        LottieAnimationView deviceTypeLav = (LottieAnimationView) adapter.getViewByPosition(
                position, R.id.lottie_display_type);
        ImageView deviceTypeIv = (ImageView) adapter.getViewByPosition(position,
                R.id.iv_display_type);
        // Cancelling first stops a still-running earlier animation from firing its end handler
        // over the new state.
        if (deviceTypeLav.isAnimating()) {
            deviceTypeLav.cancelAnimation();
        }
        if (device.state.status == 0 && device.state.powerState != 0) {
            deviceTypeLav.setVisibility(View.INVISIBLE);
            deviceTypeIv.setVisibility(View.VISIBLE);
            deviceTypeIv.setSelected(false);
            powerStateTv.setText(R.string.off);
        } else {
            deviceTypeIv.setVisibility(View.INVISIBLE);
            deviceTypeLav.setProgress(0);
            deviceTypeLav.setVisibility(View.VISIBLE);
            // Clearing old listeners keeps repeated toggles from stacking end handlers on a
            // recycled view.
            deviceTypeLav.removeAllAnimatorListeners();
            deviceTypeLav.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    deviceTypeLav.setVisibility(View.INVISIBLE);
                    deviceTypeIv.setVisibility(View.VISIBLE);
                    deviceTypeIv.setSelected(true);
                }
            });
            deviceTypeLav.playAnimation();
            powerStateTv.setText(R.string.on);
        }
    }

    /**
     * Sets the row without animation; an online device whose power state is neither 0 nor 1 leaves
     * the views unchanged.
     */
    @Override
    public void updatePowerState(DeviceItem device, int position) {
        TextView powerStateTv = (TextView) adapter.getViewByPosition(position,
                R.id.tv_power_state);
        LottieAnimationView deviceTypeLav = (LottieAnimationView) adapter.getViewByPosition(
                position, R.id.lottie_display_type);
        ImageView deviceTypeIv = (ImageView) adapter.getViewByPosition(position,
                R.id.iv_display_type);
        if (device.state.status == 0) {
            if (device.state.powerState == 1) {
                deviceTypeLav.setVisibility(View.INVISIBLE);
                deviceTypeIv.setVisibility(View.VISIBLE);
                deviceTypeIv.setSelected(true);
                powerStateTv.setText(R.string.on);
            } else if (device.state.powerState == 0) {
                deviceTypeLav.setVisibility(View.INVISIBLE);
                deviceTypeIv.setVisibility(View.VISIBLE);
                deviceTypeIv.setSelected(false);
                powerStateTv.setText(R.string.off);
            }
        } else {
            // offline
            deviceTypeLav.setVisibility(View.INVISIBLE);
            deviceTypeIv.setVisibility(View.VISIBLE);
            deviceTypeIv.setSelected(false);
            powerStateTv.setText(getString(R.string.offline));
        }
    }

    // Section headers take the whole row of the 3-column grid
    private int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
        // Type 0 matches the header layout registered by HouseCardAdapter.
        if (entities.get(position).getItemType() == 0) {
            return 3;
        }
        return 1;
    }

    /**
     * The position comes from the adapter and indexes entities, which includes header rows in
     * grouped modes.
     */
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        int viewId = view.getId();
        MultiItemEntity item = entities.get(position);
        if (viewId == R.id.rl_grid_top) {
            // Only outlet devices can be toggled from the card; taps on other types do nothing.
            if (item.getItemType() == 1
                    && TextUtils.equals(((DeviceItem) item).type, "outlet")) {
                // The tapped area is disabled for 1000 ms so a quick second tap cannot send a
                // second toggle.
                view.setEnabled(false);
                view.postDelayed(() -> view.setEnabled(true), 1000);
                presenter.toggleDevicePower(position, (DeviceItem) item);
                trackDeviceEvent("shortcut_task",
                        ((DeviceItem) item).clientId,
                        ((DeviceItem) item).model);
            }
        } else if (viewId == R.id.ll_grid_bottom) {
            if (item instanceof DeviceItem) {
                // The control screen is given the index in devices rather than the grid position,
                // because headers shift grid positions; for example, with one room header first,
                // grid position 1 is devices index 0.
                int origPos = devices.indexOf(item);
                openPlugControl(origPos);
                trackClick("device_control");
            }
        }
    }

    public final void openPlugControl(int position) {
        Intent i = new Intent(host, PlugControlActivity.class);
        i.putExtra("from", "from_card");
        i.putExtra("device_position", position);
        startActivity(i);
    }

    private void onSortClick(View view) {
        showDisplayMethodDialog();
        trackClick("display_method");
    }

    private void onGroupClick(View view) {
        openDeviceList();
        trackClick("device_settings");
    }

    /**
     * Row 0 is the dialog's title, so taps on it are ignored; rows 1 to 3 map directly to group
     * modes 1 to 3.
     */
    private void onDisplayMethodSelected(BottomSheetDialog dialog, BaseQuickAdapter adapter,
                                         View view, int position) {
        if (position > 0) {
            if (groupMode != position) {
                groupMode = position;
                // This adapter is the dialog's list, refreshed so the check mark moves to the
                // newly chosen row; the grid itself is rebuilt by refreshAdapter.
                adapter.notifyDataSetChanged();
                refreshAdapter();
            }
            dialog.dismiss();
        }
    }

    public final void showDisplayMethodDialog() {
        // The list order must stay title, name, room, zone, since row positions double as
        // groupMode values.
        List<String> methods = new ArrayList<>();
        methods.add(getString(R.string.display_method));
        methods.add(getString(R.string.name));
        methods.add(getString(R.string.room));
        methods.add(getString(R.string.zone));
        BottomSheetDialog dialog = new BottomSheetDialog(host);
        RecyclerView recyclerView = new RecyclerView(host);
        recyclerView.setLayoutManager(new LinearLayoutManager(host));
        DisplayMethodAdapter adapter = new DisplayMethodAdapter(methods);
        adapter.setOnItemClickListener(
                (quickAdapter, view, position)
                        -> onDisplayMethodSelected(dialog, quickAdapter, view, position));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new ListDividerDecoration(0,
                getResources().getColor(R.color.color_list_divider), DisplayUtils.dp(1.0F), 0));
        dialog.setContentView(recyclerView);
        dialog.show();
    }

    /**
     * Same filling rule as setupAdapter, but reuses the existing adapter and layout manager;
     * expandAll is needed again because the cleared list lost the expanded device rows.
     */
    public final void refreshAdapter() {
        entities.clear();
        if (groupMode == 1) {
            entities.addAll(devices);
        }
        if (groupMode == 2 || groupMode == 3) {
            buildSections();
        }
        adapter.notifyDataSetChanged();
        adapter.expandAll();
    }

    /**
     * Groups devices by room in mode 2 or zone otherwise, puts named sections in ascending title
     * order and the catch-all section last; for example rooms Kitchen, empty and Bedroom give
     * Bedroom, Kitchen, then the other section.
     */
    public final void buildSections() {
        Map<String, SectionItem> sections = new HashMap<>();
        for (DeviceItem device : devices) {
            String key;
            if (groupMode == 2) {
                key = device.room;
            } else {
                key = device.zone;
            }
            // Devices with a missing or empty key share the section titled with the other string,
            // as does any device whose key already equals that string.
            if (TextUtils.isEmpty(key)) {
                key = getString(R.string.other);
            }
            // The first device with a key creates its section; later ones are appended, so devices
            // keep their devices-list order within a section.
            if (sections.containsKey(key)) {
                sections.get(key).addSubItem(device);
            } else {
                final SectionItem section = new SectionItem();
                section.title = key;
                section.addSubItem(device);
                sections.put(key, section);
            }
        }

        // HashMap order is not stable, so the named sections are gathered and sorted separately.
        List<SectionItem> sectionList = new ArrayList<>();
        for (Map.Entry<String, SectionItem> entry : sections.entrySet()) {
            if (!TextUtils.equals(entry.getValue().title, getString(R.string.other))) {
                sectionList.add(entry.getValue());
            }
        }

        // String.compareTo orders by character code, so uppercase titles sort before lowercase
        // ones.
        Collections.sort(sectionList, HouseCardFragment::compareSectionTitle);

        entities.addAll(sectionList);

        // Appended after sorting so the catch-all section always ends the grid.
        SectionItem other = sections.get(getString(R.string.other));
        if (other != null) {
            entities.add(other);
        }
    }

    private static int compareSectionTitle(SectionItem s1, SectionItem s2) {
        return s1.title.compareTo(s2.title);
    }

    public final void openDeviceList() {
        Intent i = new Intent(host, DeviceListActivity.class);
        startActivity(i);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is created and initialized before devices load and the adapter exists, so
        // its initialization must not rely on the grid.
        presenter = new HouseCardPresenter(this);
        presenter.initialize();

        // Registering before the grid exists is allowed because the receiver skips row redraws
        // while adapter is null.
        IntentFilter syncEventFilter = new IntentFilter("sync_state");
        LocalBroadcastHelper.getInstance(App.getContext()).registerReceiver(syncReceiver, syncEventFilter);

        loadDevices();

        mSortIv.setBackgroundResource(R.drawable.ripple_black);
        mGroupIv.setBackgroundResource(R.drawable.ripple_black);

        mSortIv.setOnClickListener(this::onSortClick);
        mGroupIv.setOnClickListener(this::onGroupClick);

        // Must follow loadDevices, since setupAdapter copies devices into entities.
        setupAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops presenter and local subscriptions once the view is gone, before any callback could
        // touch released views.
        presenter.unsubscribe();

        disposables.dispose();

        LocalBroadcastHelper.getInstance(host).unregisterReceiver(syncReceiver);
    }

    /**
     * Inner class so convert can read the shared groupMode and the fragment's resources.
     */
    public class DisplayMethodAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        public DisplayMethodAdapter(List<String> data) {
            super(R.layout.item_bottom_sheet, data);
        }

        @Override
        public void convert(BaseViewHolder helper, String item) {
            int position = helper.getAdapterPosition();
            // Reset on every bind because rows are recycled and could otherwise keep an old check
            // mark.
            helper.setVisible(R.id.iv_bottom_select, false);
            // Row 0 is the title and is styled larger; it never gets a check mark.
            if (position == 0) {
                TextView nameTv = helper.getView(R.id.tv_bottom_name);
                nameTv.setTextSize(18);
                nameTv.setTextColor(getResources().getColor(R.color.color_bottom_section_text));
            } else if (position == groupMode) {
                helper.setVisible(R.id.iv_bottom_select, true);
            }
            helper.setText(R.id.tv_bottom_name, item);
        }
    }
}
