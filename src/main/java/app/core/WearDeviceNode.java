/*
 * Wraps one WearNode for the device pager and holds the activity weakly, so a card left in the
 * pager does not keep the activity alive. Each method that needs the activity returns early, with
 * null or with no action, once the activity is gone. getConnectionState turns the node's pairing
 * state into the pager's numbers 1 to 3, and both connectDevice and getStatusText branch on that
 * number.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.view.DeviceWatchCardView;
import com.torsazo.companion.wear.WearNode;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.wear.companion.setup.SetupActivity;
import com.torsazo.wear.companion.setup.qr.ScanQrActivity;

import java.lang.ref.WeakReference;

/**
 * The paired watch as a card of the device pager: name, connection state and battery come from
 * the WearNode the watch card keeps up to date.
 */
public class WearDeviceNode implements DeviceNode {
    public final WeakReference<Activity> activityRef;
    /**
     * Shared with the watch card and read fresh on each call, so the answers follow whatever state
     * the node holds at that moment.
     */
    public final WearNode node;

    public WearDeviceNode(Activity activity, WearNode node) {
        activityRef = new WeakReference<>(activity);
        this.node = node;
    }

    /**
     * Like the watch page's disconnected bar: pairing again with the stored watch, or scanning a
     * new one when none is stored.
     */
    @Override
    public void connectDevice() {
        Activity activity = activityRef.get();
        // Acts only in state 3; tapping a watch that is connected nearby or through the cloud does
        // nothing.
        if (activity == null || getConnectionState() != 3) {
            return;
        }
        String deviceAddress = CompanionSetting.getDeviceAddress(activity);
        Intent intent;
        // A null or empty stored address means no watch is known, so the QR scan screen opens;
        // otherwise SetupActivity pairs again with the stored address instead of a new device.
        if (TextUtils.isEmpty(deviceAddress)) {
            intent = new Intent(activity, ScanQrActivity.class);
            intent.putExtra("logout", false);
        } else {
            intent = new Intent(activity, SetupActivity.class);
            intent.putExtra("pair_new_device", false);
            intent.putExtra("pair_device_address", deviceAddress);
        }
        activity.startActivity(intent);
    }

    /**
     * 1 connected nearby, 2 connected through the cloud, 3 disconnected.
     */
    @Override
    public int getConnectionState() {
        if (node.connectionState == WearPairingPool.ConnectionState.ConnectedNearby) {
            return 1;
        }
        if (node.connectionState == WearPairingPool.ConnectionState.ConnectedCloud) {
            return 2;
        }
        // Any other value, including a null connectionState, counts as disconnected.
        return 3;
    }

    @Override
    public String getStatusText() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        switch (getConnectionState()) {
            case 1:
                return activity.getString(R.string.status_connected);
            case 2:
                return activity.getString(R.string.watch_card_status_cloud);
            // Covers state 3 and any other value, in step with getConnectionState.
            default:
                return activity.getString(R.string.status_disconnected);
        }
    }

    @Override
    public View createView() {
        Activity activity = activityRef.get();
        if (activity == null) {
            return null;
        }
        // Inflated with no parent, so the card's root layout params wait until the pager attaches
        // the view.
        DeviceWatchCardView card = (DeviceWatchCardView) LayoutInflater.from(activity)
                .inflate(R.layout.watch_card, null, false);
        card.setDeviceName(node.nodeName);
        // After the name is set, the card takes the rest of its display from the node's current
        // state.
        card.updateFromNode(node);
        return card;
    }

    @Override
    public void onDestroy() {
    }
}
