/*
 * Process-wide singleton that passes Bluetooth-off events to its listeners. The first addListener
 * registers one system receiver for adapter state changes, and that receiver calls notifyChanged
 * with false. Other code may call notifyChanged directly to report a change made by hand.
 */
package app.core;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when Bluetooth goes off, which drops the band's link. A change the system
 * reports is not manually triggered.
 */
public final class BleStateMonitor {
    private static final BleStateMonitor INSTANCE = new BleStateMonitor();

    /**
     * Copy-on-write, so notifyChanged iterates without the lock while listeners are added or
     * removed, even by a listener during its own call.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean registered;

    public interface Listener {
        void onStateChanged(boolean manualTriggered);
    }

    public static BleStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
        // Guarded by the synchronized method, so the receiver is registered once however many
        // listeners come.
        if (!registered) {
            registered = true;
            AppContext.get().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // -1 is the default for a missing extra and never equals STATE_OFF; turning on
                    // and the in-between states are ignored.
                    if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_OFF) {
                        notifyChanged(false);
                    }
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run on the caller's thread in the order added; one added twice is called twice.
     */
    public void notifyChanged(boolean manualTriggered) {
        for (Listener listener : listeners) {
            listener.onStateChanged(manualTriggered);
        }
    }
}
