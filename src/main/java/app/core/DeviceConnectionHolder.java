/*
 * Process-wide holder of the last posted device connection state, plus an RxJava 1 PublishSubject
 * that forwards everything posted. Reads go through currentConnectionChecked. It compares a stored
 * state with code 2 against the live state from BleState and, when the device is not connected,
 * posts a replacement. This brings storage and subscribers up to date before the caller sees the
 * result.
 */
package app.core;

import android.text.TextUtils;

import com.calrovia.ble.bean.constant.DeviceConnectState;

import java.util.concurrent.atomic.AtomicReference;

public class DeviceConnectionHolder {
    public final rx.subjects.Subject<Object, Object> subject = rx.subjects.PublishSubject.create();

    public AtomicReference<ConnectStateInfo> currentConnection;

    public DeviceConnectionHolder() {
        this.currentConnection = new AtomicReference<ConnectStateInfo>();
    }

    public DeviceConnectionHolder(kotlin.jvm.internal.DefaultConstructorMarker access) {
        this();
    }

    public static DeviceConnectionHolder getInstance() {
        return InstanceHolder.getInstance();
    }

    public ConnectStateInfo getConnectionFor(String mac) {
        // A stored state for another address, or none at all, yields a new state with code 4 for
        // the requested address, and nothing is stored.
        ConnectStateInfo connection = this.currentConnectionChecked();
        if (connection == null || !connection.equalsAddress(mac)) {
            return new ConnectStateInfo(4, mac);
        }
        return connection;
    }

    public rx.Observable<Object> observe() {
        return this.subject;
    }

    public final ConnectStateInfo currentConnectionChecked() {
        ConnectStateInfo states = this.currentConnection.get();
        // Only a stored code 2 with a non-empty address is rechecked; any other state is returned
        // as stored.
        if (states != null && !TextUtils.isEmpty(states.address) && states.stateCode == 2) {
            DeviceConnectState liveState = BleState.getInstance().getConnectState(states.address);
            if (!DeviceConnectState.CONNECTED_SUCCESS.equals(liveState)) {
                states = new ConnectStateInfo(liveState, states.address);
                // Posting stores the replacement and notifies subscribers before it is returned.
                this.post(states);
            }
        }
        return states;
    }

    public boolean isConnected() {
        ConnectStateInfo states = this.currentConnectionChecked();
        return states != null && states.stateCode == 2;
    }

    public boolean isConnectedTo(String mac) {
        ConnectStateInfo states = this.currentConnectionChecked();
        return states != null && states.equalsAddress(mac) && states.stateCode == 2;
    }

    public void post(Object value) {
        if (value instanceof ConnectStateInfo) {
            // Only ConnectStateInfo values replace the current state; any other object is just
            // forwarded to subscribers.
            this.currentConnection.getAndSet((ConnectStateInfo) value);
        }
        // A PublishSubject keeps nothing, so a value posted with no subscribers is dropped and
        // only the stored state remains.
        if (this.subject.hasObservers()) {
            this.subject.onNext(value);
        }
    }

    public static final class InstanceHolder {
        public static final DeviceConnectionHolder instance;

        static {
            // Built when InstanceHolder is initialized, which getInstance triggers; class
            // initialization runs once, so all callers share this object.
            instance = new DeviceConnectionHolder(null);
        }

        public static DeviceConnectionHolder getInstance() {
            return instance;
        }
    }
}
