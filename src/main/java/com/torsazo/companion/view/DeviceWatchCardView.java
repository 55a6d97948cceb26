/*
 * Card for one paired watch that inflates its layout and binds three status views, a battery icon
 * and text, and a name label. It then shows exactly one status view for the node's connection
 * state. updateFromNode passes a WearNode's state and battery level to updateConnectionState,
 * which logs them and toggles visibility, and setDeviceName sets the label.
 */
package com.torsazo.companion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torsazo.android.common.ui.widget.BatteryIconView;
import com.torsazo.companion.wear.WearNode;
import com.torsazo.companion.wear.WearPairingPool;

import app.core.IdRes;
import app.core.LayoutIds2;
import app.core.Logger2;
import app.core.StringIds;

public class DeviceWatchCardView extends FrameLayout {
    public View connectedNearbyView;
    public View connectedCloudView;
    public TextView deviceNameText;
    public View disconnectedView;
    public BatteryIconView batteryIcon;
    public TextView batteryText;

    public DeviceWatchCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        View view = LayoutInflater.from(getContext())
                .inflate(LayoutIds2.deviceWatchCard, this, true);
        connectedNearbyView = view.findViewById(IdRes.connectedNearbyStatus);
        connectedCloudView = view.findViewById(IdRes.disconnectedStatus);
        disconnectedView = view.findViewById(IdRes.connectedCloudStatus);
        batteryIcon = (BatteryIconView) view.findViewById(IdRes.batteryIcon);
        batteryText = (TextView) view.findViewById(IdRes.batteryText);
        deviceNameText = (TextView) view.findViewById(IdRes.deviceName);
    }

    public void updateFromNode(final WearNode node) {
        updateConnectionState(node.connectionState, node.batteryLevel);
    }

    public void updateConnectionState(WearPairingPool.ConnectionState connectionState, int batteryLevel) {
        Logger2.log("Wearable.DeviceView",
                "the connecttion status is: "+connectionState+"  the battery level is: "+ batteryLevel);
        // Comparing from the enum constant means a null state does not throw and falls to the last
        // branch.
        if (WearPairingPool.ConnectionState.ConnectedNearby.equals(connectionState)) {
            disconnectedView.setVisibility(View.GONE);
            connectedNearbyView.setVisibility(View.VISIBLE);
            connectedCloudView.setVisibility(View.GONE);
            // Battery is updated only when nearby and the level is 0 or more; -1 or lower leaves
            // the earlier text and icon as they were. For example, level 80 is formatted through
            // StringIds.batteryLevelFormat and passed to the icon.
            if (batteryLevel > -1) {
                batteryText.setText(getContext().getString(StringIds.batteryLevelFormat, batteryLevel));
                batteryIcon.setBattery(batteryLevel);
            }
        } else if (WearPairingPool.ConnectionState.ConnectedCloud.equals(connectionState)) {
            disconnectedView.setVisibility(View.VISIBLE);
            connectedNearbyView.setVisibility(View.GONE);
            connectedCloudView.setVisibility(View.GONE);
        } else {
            // Any other state, null included, shows only the view bound to
            // IdRes.disconnectedStatus.
            disconnectedView.setVisibility(View.GONE);
            connectedNearbyView.setVisibility(View.GONE);
            connectedCloudView.setVisibility(View.VISIBLE);
        }
    }

    public void setDeviceName(String deviceName) {
        deviceNameText.setText(deviceName);
    }
}
