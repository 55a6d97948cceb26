package app.core;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.torsazo.ticwear.wristband.db.AppDataBase;

/**
 * Base of the band's view models: the band's stored settings (table device_info) and the running
 * application.
 */
public class BaseViewModel extends ViewModel {

    public final DeviceInfoStore deviceRepository = AppDataBase.getInstance().getDeviceInfoDao();

    /** The subscriptions the screen hands in; all end when the model is cleared. */
    public final CompositeDisposable2 subscriptions = new CompositeDisposable2();

    public void addSubscription(rx.Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void removeSubscription(rx.Subscription subscription) {
        subscriptions.remove(subscription);
    }

    /** Ends the subscriptions handed in so far; the model takes new ones afterwards. */
    @Override
    public void onCleared() {
        subscriptions.clear();
    }

    /** Whether the phone can reach the band now (Bluetooth on). */
    public boolean isReady() {
        return BleState.getInstance().isBluetoothEnabled();
    }

    public boolean isDeviceConnected(String macAddress) {
        return DeviceConnectionHolder.getInstance().isConnectedTo(macAddress);
    }

    public Application getApplication() {
        return AppContext.getApplication();
    }

    /** What the model holds while attached; cleared on detach. */
    private CompositeReleasable lifecycle;

    /**
     * Starts the model's subscriptions (bindLifecycle); a second attach does nothing.
     */
    public void attach() {
        if (lifecycle == null) {
            lifecycle = new CompositeReleasable();
            bindLifecycle(lifecycle);
        }
    }

    /** Subclasses add what they hold while attached to the group. */
    public void bindLifecycle(CompositeReleasable group) {
    }

    public void detach() {
        if (lifecycle != null) {
            lifecycle.clear();
            lifecycle = null;
        }
    }

    /** Ends the model for good: everything still attached is released. */
    public void release() {
        detach();
    }
}
