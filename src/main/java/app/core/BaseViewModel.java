package app.core;

import android.app.Application;

import com.torsazo.ticwear.wristband.db.AppDataBase;

/**
 * Base of the band's view models: the band's stored settings (table device_info) and the running
 * application.
 */
public class BaseViewModel extends DisposableViewModel {

    public final DeviceInfoStore deviceRepository = AppDataBase.getInstance().getDeviceInfoDao();

    public void removeSubscription(rx.Subscription subscription) {
        disposables.remove(subscription);
    }

    /** The band's stored settings, read once; a band with none stored gives an empty row. */
    public rx.Observable<DeviceInfoResult> loadSettings(final String macAddress) {
        return deviceRepository.queryDevice(macAddress).map(row -> {
            if (row != null) {
                return row;
            }
            DeviceInfoResult empty = new DeviceInfoResult();
            empty.macAddress = macAddress;
            return empty;
        });
    }

    /**
     * Writes one setting to the band; once the band took it, the change goes into the band's
     * stored row and then the callback hears of it.
     */
    public void sendSetting(final String macAddress, String command, Object value,
                            final rx.functions.Action1<DeviceInfoResult> change, SettingCallback callback) {
        BleState.getInstance().write(macAddress, command, value, new CommandCallback(this, callback) {
            @Override
            public void onSuccess(String content) {
                DeviceInfoResult row = deviceRepository.findDevice(macAddress);
                if (row == null) {
                    row = new DeviceInfoResult();
                    row.macAddress = macAddress;
                }
                change.call(row);
                deviceRepository.insertDeviceInfo(row);
                super.onSuccess(content);
            }
        });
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
