/*
 * Inflates a pager of device cards and a disconnected-status view once inflation finishes, then
 * shows or hides that status view for whichever card is current. Callers supply the device list
 * through setDeviceNodes, which refreshes the adapter and the current card. refreshCurrentCard can
 * be called again when device state changes. The pager and adapter exist only after
 * onFinishInflate. So setOnDeviceCardChangeListener, and setDeviceNodes with a non-empty list,
 * need it to have run.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.List;

import app.core.DeviceNode;
import app.core.IdRes;
import app.core.LayoutIds;
import app.core.Logger;
import app.core.PageItemAdapter;

/**
 * Pages through wearable device cards and shows a status view for the current device.
 */
public class McuWearableDeviceView extends FrameLayout {

    public PageItemAdapter adapter;
    public ViewPager pager;
    public View disconnectedView;
    public TextView statusText;
    public ViewPager.OnPageChangeListener deviceCardChangeListener;
    /**
     * Read only by refreshCurrentCard, so a change takes effect at the next refresh.
     */
    public boolean shouldShowDisconnectedView = true;

    public McuWearableDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void initView(View view) {
        Logger.debug("WearableDeviceView", "initView");
        pager = (ViewPager) view.findViewById(IdRes.pager);
        disconnectedView = view.findViewById(IdRes.disconnectedView);
        statusText = (TextView) disconnectedView.findViewById(IdRes.statusText);
        adapter = new PageItemAdapter();
        pager.setAdapter(adapter);
        // Keeps up to three cards on each side of the current one alive.
        pager.setOffscreenPageLimit(3);
    }

    public void refreshCurrentCard() {
        // Before onFinishInflate there is no adapter, so the call does nothing.
        if (adapter == null) {
            return;
        }
        final int index = pager.getCurrentItem();
        Logger.debug("WearableDeviceView", "index is: " + index);
        final DeviceNode deviceData = adapter.getItem(index);
        if (deviceData != null) {
            Logger.debug("WearableDeviceView", "deviceData connetion status is: "
                    + deviceData.getConnectionState());
            String status = deviceData.getStatusText();
            // Connection state 3 with the flag set shows the view and makes a tap call
            // connectDevice. Otherwise an empty status or state 1 hides it, and any other status
            // follows the flag.
            if (deviceData.getConnectionState() == 3 && shouldShowDisconnectedView) {
                disconnectedView.setVisibility(VISIBLE);
                disconnectedView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceData.connectDevice();
                    }
                });
            } else if (TextUtils.isEmpty(status) || 1 == deviceData.getConnectionState()) {
                disconnectedView.setVisibility(GONE);
            } else if (shouldShowDisconnectedView) {
                disconnectedView.setVisibility(VISIBLE);
            } else {
                disconnectedView.setVisibility(GONE);
            }
            // An empty status leaves the previous text in place.
            if (!TextUtils.isEmpty(status)) {
                statusText.setText(status);
            }
        }
    }

    public List<DeviceNode> getDeviceNodes() {
        List<DeviceNode> deviceData = null;
        if (adapter != null) {
            deviceData = adapter.getItems();
        }
        return deviceData;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(LayoutIds.mcuWearableDevice, this, true);
        initView(view);
    }

    public void setDeviceNodes(List<DeviceNode> deviceDataList) {
        // Null or empty lists are ignored, keeping the current cards.
        if (deviceDataList != null && !deviceDataList.isEmpty()) {
            adapter.setItems(deviceDataList);
            adapter.notifyDataSetChanged();
            Logger.debug("WearableDeviceView", "update device data: setDeviceNodes()");
            refreshCurrentCard();
        }
    }

    public void setOnDeviceCardChangeListener(ViewPager.OnPageChangeListener listener) {
        deviceCardChangeListener = listener;
        // Listeners are added, not replaced, so each call registers another one while the field
        // keeps only the latest.
        pager.addOnPageChangeListener(listener);
    }

    public void setShouldShowDisconnectedView(boolean isShow) {
        this.shouldShowDisconnectedView = isShow;
    }
}
