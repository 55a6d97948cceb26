/*
 * Tells the listener once Bluetooth is on. It checks the current state first; otherwise it listens
 * for state broadcasts while asking the system to enable the adapter. start registers the receiver
 * only when Bluetooth is off, and stop must be called to unregister it; stop does nothing when
 * none is registered.
 */
package app.core;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Gets the phone ready to pair a band: asks the user to turn Bluetooth on and tells the listener
 * once it is on.
 */
public class PairingHelper {
    public final Activity activity;
    public final PairingListener listener;
    /**
     * Non-null only between a start that had to wait for Bluetooth and the matching stop.
     */
    private BroadcastReceiver receiver;

    public interface PairingListener {
        void onReady();
    }

    public PairingHelper(Activity activity, PairingListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        if (BleState.getInstance().isBluetoothEnabled()) {
            notifyReady();
            return;
        }
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the extra is missing, so only an explicit STATE_ON
                // triggers the callback.
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                    notifyReady();
                }
            }
        };
        activity.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
    }

    public void stop() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    private void notifyReady() {
        if (listener != null) {
            listener.onReady();
        }
    }
}
