package app.core;

import java.util.Observable;

/**
 * Tells the kids pages when the bound watches change: it hears DeviceListProvider and hands each
 * change on as a DeviceListUpdate.
 */
public class ChildManager extends Observable implements DeviceListListener {
    private static ChildManager instance;

    public static synchronized ChildManager getInstance() {
        if (instance == null) {
            instance = new ChildManager();
            DeviceListProvider.getInstance(AppContext.getContext()).addListener(instance);
        }
        return instance;
    }

    @Override
    public void onDeviceListChanged() {
        setChanged();
        notifyObservers(new DeviceListUpdate(true));
    }
}
