package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The smart-home devices of the signed-in account, loaded from the smart-home cloud when the
 * manager is first used and again when a screen tells of a changed device (action.IOT_DEVICE_CHANGED,
 * e.g. a plug just paired). Listeners hear of every change of the list.
 */
public class DeviceManager {
    public interface DeviceListener {
        void onDevicesChanged();
    }

    private static DeviceManager instance;

    private final List<DeviceItem> devices = new ArrayList<>();
    private final List<DeviceListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
            instance.refresh();
            LocalBroadcastHelper.getInstance(AppContext.get()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    instance.refresh();
                }
            }, new IntentFilter("action.IOT_DEVICE_CHANGED"));
        }
        return instance;
    }

    /** Loads the device list again from the cloud; a failure keeps the list as it was. */
    public void refresh() {
        SmartHomeApi.getInstance().getDevices()
                .subscribeOn(ThreadSchedulers.io())
                .observeOn(SchedulerHolder.getScheduler())
                .subscribe(this::onDevicesLoaded,
                        error -> Logger2.warn("DeviceManager", "load devices error : ", error));
    }

    private void onDevicesLoaded(DeviceListResponse response) {
        if (response == null || response.errCode != 0 || response.devices == null) {
            Logger2.warn("DeviceManager", "load devices failed : %s", response);
            return;
        }
        devices.clear();
        devices.addAll(response.devices);
        notifyChanged();
    }

    public List<DeviceItem> getDevices() {
        return new ArrayList<>(devices);
    }

    public DeviceItem getDevice(int id) {
        for (DeviceItem device : devices) {
            if (device.id == id) {
                return device;
            }
        }
        return null;
    }

    public void removeDevice(DeviceItem device) {
        if (devices.remove(device)) {
            notifyChanged();
        }
    }

    public void addListener(DeviceListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener listener) {
        listeners.remove(listener);
    }

    private void notifyChanged() {
        for (DeviceListener listener : listeners) {
            listener.onDevicesChanged();
        }
    }
}
