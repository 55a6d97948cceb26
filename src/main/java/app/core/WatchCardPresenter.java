/*
 * Drives a watch card view for one device by inflating it and filling in name, connection state
 * and battery. It answers state and status-text queries from the shared DeviceConnectionHolder.
 * Activity and listener are held weakly, so most entry points return early once either is gone.
 * connectDevice asks the listener to connect when it can and otherwise starts a PairingHelper,
 * which onDestroy stops.
 */
package app.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.torsazo.companion.view.DeviceWatchCardView;
import com.torsazo.companion.wear.WearPairingPool;

import java.lang.ref.WeakReference;

/**
 * Presenter for a device watch card.
 */

public class WatchCardPresenter implements DeviceNode, PairingHelper.PairingListener {

    public final WeakReference<Activity> activityRef;
    public final WeakReference<BaseViewModel> listenerRef;
    public DeviceInfoResult device;
    /**
     * Translates holder state codes into card state values and is filled once by the constructor.
     */
    public SparseIntArray statusMap = new SparseIntArray();

    public DeviceWatchCardView cardView;

    public PairingHelper pairingHelper;

    public WatchCardPresenter(DeviceInfoResult device, Activity activity, BaseViewModel listener) {
        this.device = device;
        activityRef = new WeakReference<>(activity);
        listenerRef = new WeakReference<>(listener);
        initStatusMap();
    }

    @Override
    public void connectDevice() {
        // Nothing happens without a device or when the holder already reports it connected.
        if (device == null || DeviceConnectionHolder.getInstance()
                .isConnectedTo(device.macAddress)) {
            return;
        }

        Activity activity = activityRef.get();

        if (activity == null) {
            return;
        }

        // Connecting needs a FragmentActivity, so other activity types do nothing.
        if (activity instanceof FragmentActivity) {
            BaseViewModel listener = listenerRef.get();
            if (listener == null) {
                return;
            }

            if (listener.canConnect()) {
                listener.connect(((FragmentActivity) activity),
                        device.macAddress);
            } else {
                // Falls back to pairing, reusing the helper if one already exists.
                startPairing(activity);
            }
        }
    }

    @Override
    public int getConnectionState() {
        ConnectStateInfo info = null;
        if (device != null) {
            info = DeviceConnectionHolder.getInstance().getConnectionFor(device.macAddress);
        }
        if (info != null) {
            // SparseIntArray.get returns 0 for unmapped codes. For example, code 2 gives 1 and
            // code 9 gives 0.
            return statusMap.get(info.stateCode);
        }

        // Returns 3 when there is no device or no connection info.
        return 3;
    }

    @SuppressLint("SwitchIntDef")
    @Override
    public String getStatusText() {
        Activity activity = activityRef.get();

        if (activity == null) {
            return null;
        }

        // Without a device, null is passed to the holder as the address.
        ConnectStateInfo info = DeviceConnectionHolder.getInstance()
                .getConnectionFor(device != null ? device.macAddress : null);

        if (info == null) {
            return activity.getString(R.string.status_unknown);
        }

        // Only codes 2 and 3 have their own text; every other code shows the unknown status.
        switch (info.stateCode) {
            case 2:
                return activity.getString(R.string.status_connected);
            case 3:
                return activity.getString(R.string.status_disconnected);
        }

        return activity.getString(R.string.status_unknown);
    }

    @Override
    public View createView() {
        Activity activity = activityRef.get();

        if (activity == null) {
            return null;
        }

        // Inflated with no parent and not attached; the caller places the returned view.
        DeviceWatchCardView ret = (DeviceWatchCardView) LayoutInflater.from(activity)
                .inflate(R.layout.watch_card, null, false);

        // hide battery status container
        View batteryGroup = ret.findViewById(R.id.battery_group);
        batteryGroup.setVisibility(View.GONE);
        cardView = ret;
        // The refresh must follow the cardView assignment, because refreshCard returns early while
        // cardView is null.
        refreshCard();

        return ret;
    }

    // Maps connection state codes to card states.
    public final void initStatusMap() {
        // Codes 1 and 4 share card state 3, and code 5 maps to -1.
        statusMap.put(0, 4);
        statusMap.put(7, 7);
        statusMap.put(2, 1);
        statusMap.put(3, 5);
        statusMap.put(4, 3);
        statusMap.put(1, 3);
        statusMap.put(6, 6);
        statusMap.put(5, -1);
    }

    @Override
    public void onDestroy() {
        if (pairingHelper != null) {
            // Clearing the field makes the next startPairing build a fresh helper.
            pairingHelper.stop();
            pairingHelper = null;
        }
    }

    public void setDevice(DeviceInfoResult device) {
        this.device = device;
        refreshCard();
    }

    public final void startPairing(Activity activity) {
        if (pairingHelper == null) {
            // The helper is created lazily with this activity; later calls reuse it even if a
            // different activity is passed.
            pairingHelper = new PairingHelper(activity, this);
        }
        pairingHelper.start();
    }

    public final void refreshCard() {
        DeviceWatchCardView theCard = cardView;
        if (theCard == null) return;
        if (device == null) return;
        if (device.deviceInfo != null) {
            theCard.setDeviceName(device.deviceInfo.getDeviceName());
        }

        // The card shows connected-nearby or disconnected from the holder, with battery falling
        // back to 0 when there is no measure data.
        theCard.updateConnectionState(DeviceConnectionHolder.getInstance().isConnectedTo
                (device.macAddress) ? WearPairingPool.ConnectionState.ConnectedNearby :
                WearPairingPool.ConnectionState.Disconnected, device.measureData != null ?
                device.measureData.getBatteryPercent() : 0);
    }
}
