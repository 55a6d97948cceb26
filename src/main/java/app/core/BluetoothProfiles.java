/*
 * Turns classic Bluetooth broadcasts into calls on one listener. start registers a receiver for
 * adapter state, bond state and A2DP and headset connection changes, stop removes it, and the
 * receiver sorts each broadcast into the listener's default methods. The nested proxy singletons
 * are separate from that path: each asks the default adapter once for a profile proxy and uses it
 * to check or start a device's connection.
 */
package app.core;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the phone's classic Bluetooth for earbud screens: Bluetooth switched off, a device
 * unbonded, and the A2DP and hands-free connection states of each device. HeadsetProxy and
 * A2dpProxy hold the system's profile proxies.
 */
public class BluetoothProfiles {

    /** Hears classic Bluetooth changes; each listener takes the events it needs. */
    public interface Listener {
        /**
         * Only the STATE_OFF transition reaches this; other adapter states are dropped.
         */
        default void onBluetoothOff() {
        }

        /**
         * Called when a device's bond state becomes BOND_NONE.
         */
        default void onUnbonded(BluetoothDevice device) {
        }

        /** A profile of the device is connecting (1) or connected (2). */
        default void onConnectStateChanged(int state, BluetoothDevice device) {
        }

        /** A profile of the device is disconnected (0) or disconnecting (3). */
        default void onDisconnectStateChanged(int state, BluetoothDevice device) {
        }

        /**
         * Follows onConnectStateChanged only for STATE_CONNECTED; profile is BluetoothProfile.A2DP
         * or HEADSET.
         */
        default void onProfileConnected(int profile, BluetoothDevice device) {
        }

        /**
         * Follows onDisconnectStateChanged only for STATE_DISCONNECTED, not for disconnecting.
         */
        default void onProfileDisconnected(int profile, BluetoothDevice device) {
        }
    }

    private final Context context;
    private Listener listener;
    /**
     * Log tag of the receiver's debug line; setTag changes it.
     */
    private String tag = "BluetoothProfiles";
    private boolean started;

    public BluetoothProfiles(Context context) {
        // The receiver is registered on the application context when there is one, so it holds no
        // screen; otherwise the given context is used.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void start() {
        // started keeps start and stop paired: a second start doesn't register twice, and stop
        // without start never calls unregisterReceiver, which throws for an unregistered receiver.
        if (started) {
            return;
        }
        started = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        context.registerReceiver(receiver, filter);
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        context.unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Read once so a setListener during dispatch can't change the listener mid-event; with
            // no listener the broadcast is ignored.
            Listener l = listener;
            String action = intent.getAction();
            if (l == null || action == null) {
                return;
            }
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_OFF) {
                    l.onBluetoothOff();
                }
                return;
            }
            // Bond and profile broadcasts carry the device; one without it is dropped.
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device == null) {
                return;
            }
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                if (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR) == BluetoothDevice.BOND_NONE) {
                    l.onUnbonded(device);
                }
                return;
            }
            // Past the two earlier checks only the two connection actions remain, so any non-A2DP
            // action is taken as headset.
            int profile = BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action) ? BluetoothProfile.A2DP : BluetoothProfile.HEADSET;
            // A missing state defaults to disconnected and takes the disconnect path.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            Logger2.debug(tag, "profile " + profile + " state " + state + " " + device.getAddress());
            // Example: STATE_CONNECTED (2) calls onConnectStateChanged, then onProfileConnected;
            // STATE_DISCONNECTING (3) calls only onDisconnectStateChanged.
            if (state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_CONNECTED) {
                l.onConnectStateChanged(state, device);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    l.onProfileConnected(profile, device);
                }
            } else {
                l.onDisconnectStateChanged(state, device);
                if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    l.onProfileDisconnected(profile, device);
                }
            }
        }
    };

    /** A system profile proxy, asked for once from the default adapter. */
    abstract static class ProfileProxy<P extends BluetoothProfile> implements BluetoothProfile.ServiceListener {
        private final int profile;
        /**
         * Set and cleared by the system's service callbacks and read on other threads, hence
         * volatile; readers copy it to a local before use.
         */
        volatile P proxy;

        ProfileProxy(int profile) {
            this.profile = profile;
            // With no adapter the proxy stays null, so isConnected and connect return false.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.getProfileProxy(AppContext.get(), this, profile);
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The cast relies on the system handing back the profile asked for in the constructor.
            this.proxy = (P) proxy;
        }

        @Override
        public void onServiceDisconnected(int profile) {
            // Cleared so later checks report not connected instead of using a proxy whose service
            // is gone.
            proxy = null;
        }

        public boolean isConnected(BluetoothDevice device) {
            P p = proxy;
            return p != null && device != null && p.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
        }

        /** Connects the profile through the proxy's hidden connect(device); false when that fails. */
        public boolean connect(BluetoothDevice device) {
            P p = proxy;
            if (p == null || device == null) {
                return false;
            }
            try {
                // connect is looked up on the proxy's runtime class; a reflection failure or any
                // result other than true gives false.
                return Boolean.TRUE.equals(p.getClass().getMethod("connect", BluetoothDevice.class).invoke(p, device));
            } catch (Exception e) {
                Logger2.warn("BluetoothProfiles", "connect profile " + profile + ": " + e);
                return false;
            }
        }
    }

    public static final class HeadsetProxy extends ProfileProxy<BluetoothHeadset> {
        private static volatile HeadsetProxy instance;

        private HeadsetProxy() {
            super(BluetoothProfile.HEADSET);
        }

        public static HeadsetProxy getInstance() {
            // Double-checked locking on a volatile field, so concurrent first calls build one
            // instance and ask for the proxy once.
            if (instance == null) {
                synchronized (HeadsetProxy.class) {
                    if (instance == null) {
                        instance = new HeadsetProxy();
                    }
                }
            }
            return instance;
        }

        /** The hands-free proxy, or null until the system hands it over. */
        public BluetoothHeadset getHeadset() {
            // Null until onServiceConnected runs, and again after onServiceDisconnected.
            return proxy;
        }
    }

    public static final class A2dpProxy extends ProfileProxy<BluetoothA2dp> {
        private static volatile A2dpProxy instance;

        private A2dpProxy() {
            super(BluetoothProfile.A2DP);
        }

        public static A2dpProxy getInstance() {
            // Same lazy single instance as HeadsetProxy; the A2DP proxy is asked for only on the
            // first getInstance.
            if (instance == null) {
                synchronized (A2dpProxy.class) {
                    if (instance == null) {
                        instance = new A2dpProxy();
                    }
                }
            }
            return instance;
        }
    }
}
