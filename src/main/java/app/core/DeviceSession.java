/*
 * Keeps one process-wide record of classic Bluetooth audio devices by listening to system
 * broadcasts. ACL link events fill connectedDevices, hands-free and A2DP connection changes fill
 * the per-profile sets and their union devices, and SCO audio updates are passed to registered
 * listeners. The receiver is registered when the singleton is first built, and from then on it
 * alone writes the device sets and activeDevice, which callers read through the getters. The
 * active flag does not follow the broadcasts and changes only through setActive.
 */
package app.core;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The phone's classic Bluetooth headset session: devices with an ACL link, devices whose A2DP or
 * hands-free profile is connected, the headset in use, whether a voice-assistant session holds it,
 * and listeners of the SCO audio link.
 */
public class DeviceSession {

    /** Hears the SCO audio link come up (with the SCO state) and go down. */
    public interface ScoListener {
        void onConnect(int audioID);

        void onDisconnect();
    }

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile DeviceSession instance;

    /**
     * Copy-on-write sets let the getters hand them out while the receiver writes them, and each
     * iteration sees a snapshot. Iteration follows insertion order, which the fallback choice of
     * activeDevice relies on.
     */
    private final Set<BluetoothDevice> connectedDevices = new CopyOnWriteArraySet<>();
    /**
     * The union of headsetDevices and a2dpDevices: a device leaves it only when both of its
     * profiles are gone or its ACL link drops.
     */
    private final Set<BluetoothDevice> devices = new CopyOnWriteArraySet<>();
    private final Set<BluetoothDevice> headsetDevices = new CopyOnWriteArraySet<>();
    private final Set<BluetoothDevice> a2dpDevices = new CopyOnWriteArraySet<>();
    private final List<ScoListener> scoListeners = new CopyOnWriteArrayList<>();
    private volatile BluetoothDevice activeDevice;
    private volatile boolean active;

    public static DeviceSession getInstance() {
        if (instance == null) {
            synchronized (DeviceSession.class) {
                if (instance == null) {
                    // Built with the application context, so the receiver registration lasts as
                    // long as the process-wide instance.
                    instance = new DeviceSession(AppContext.get());
                }
            }
        }
        return instance;
    }

    private DeviceSession(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
        // receiver is a field initializer, which Java runs before the constructor body, so it is
        // already set here even though it is declared below.
        context.registerReceiver(receiver, filter);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED.equals(action)) {
                // A missing extra defaults to ERROR, a state that no branch handles, so such an
                // intent is dropped.
                int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_ERROR);
                for (ScoListener listener : scoListeners) {
                    // Only CONNECTED and DISCONNECTED reach listeners, and CONNECTING and ERROR
                    // are ignored. onConnect receives the state itself, so its argument is always
                    // SCO_AUDIO_STATE_CONNECTED.
                    if (state == AudioManager.SCO_AUDIO_STATE_CONNECTED) {
                        listener.onConnect(state);
                    } else if (state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                        listener.onDisconnect();
                    }
                }
                // SCO updates carry no device, so they have to stop here, before the device
                // lookup.
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                connectedDevices.add(device);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                connectedDevices.remove(device);
                devices.remove(device);
                headsetDevices.remove(device);
                a2dpDevices.remove(device);
                // The fallback is the earliest-added device still in devices, since
                // CopyOnWriteArraySet iterates in insertion order. With none left the session
                // counts as disconnected.
                if (device.equals(activeDevice)) {
                    activeDevice = devices.isEmpty() ? null : devices.iterator().next();
                }
            } else {
                // Only the headset and A2DP actions reach this branch, since the filter lets
                // nothing else through. The CONNECTING and DISCONNECTING states change nothing.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                Set<BluetoothDevice> profileDevices = BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)
                        ? headsetDevices : a2dpDevices;
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    profileDevices.add(device);
                    devices.add(device);
                    // The device that connected a profile last becomes active, even when another
                    // device is already active.
                    activeDevice = device;
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    profileDevices.remove(device);
                    // A device that loses one profile but keeps the other stays in devices and
                    // keeps its active role. For example, a headset with both A2DP and hands-free
                    // up that drops hands-free is still returned by getConnectedDevice.
                    if (headsetDevices.contains(device) || a2dpDevices.contains(device)) {
                        return;
                    }
                    devices.remove(device);
                    if (device.equals(activeDevice)) {
                        activeDevice = devices.isEmpty() ? null : devices.iterator().next();
                    }
                }
            }
        }
    };

    /** Devices with an ACL link to the phone. */
    public Set<BluetoothDevice> getConnectedDevices() {
        // Returns the live set, not a copy, so changes made by the caller alter the session's own
        // record.
        return connectedDevices;
    }

    /** Devices whose A2DP or hands-free profile is connected. */
    public Set<BluetoothDevice> getDevices() {
        return devices;
    }

    /** The headset connected last that is still connected, or null. */
    public BluetoothDevice getConnectedDevice() {
        return activeDevice;
    }

    public boolean isConnected() {
        // activeDevice is non-null exactly when devices is non-empty, so this is true while any
        // device keeps a headset or A2DP profile.
        return activeDevice != null;
    }

    /** Whether a voice-assistant session holds the headset. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        // No broadcast clears this flag; it stays as set even after the headset disconnects.
        this.active = active;
    }

    public void addScoListener(ScoListener listener) {
        // The list allows duplicates: a listener added twice is called twice per event, and each
        // remove takes out one copy.
        scoListeners.add(listener);
    }

    public void removeScoListener(ScoListener listener) {
        scoListeners.remove(listener);
    }
}
