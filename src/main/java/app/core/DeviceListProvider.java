package app.core;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.device.TickidsHomeActivitiy;
import com.torsazo.tickids.map.Point;
import com.torsazo.tickids.proto.NezhaBindProto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The kids watches bound to the signed-in parent, as the kids cloud lists them, with the one the
 * parent looks at, each kid's last known location and whether its watch is online. Listeners
 * hear of every reload on the main thread. It is the kids watch's kind in the multi-device host
 * (ComponentRegistry "tickids"), whose data is the bound watches under "device_list"; the host
 * shows no card of its own for it, and opens the kids home through it.
 */
public class DeviceListProvider implements Component {
    /**
     * The connect state of a watch that the cloud reports online; any other value means offline
     * or not known yet.
     */
    public static final int STATE_ONLINE = 3;
    public static final int STATE_OFFLINE = 2;

    private static DeviceListProvider instance;

    public final Context context;
    public final ArrayList<DeviceInfo> deviceList = new ArrayList<>();
    public final Map<String, Point> points = new HashMap<>();
    public final Map<String, Integer> connectStates = new HashMap<>();
    public final List<DeviceListListener> listeners = new CopyOnWriteArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public String currentKidsId;

    /** A watch was bound or unbound (action.BIND_KIDS_WATCH, action.UNBIND_KIDS_WATCH): the list reloads. */
    public final BroadcastReceiver bindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load(null);
        }
    };

    private DeviceListProvider(Context context) {
        this.context = context.getApplicationContext();
        IntentFilter filter = new IntentFilter("action.BIND_KIDS_WATCH");
        filter.addAction("action.UNBIND_KIDS_WATCH");
        LocalBroadcastHelper.getInstance(this.context).registerReceiver(bindReceiver, filter);
    }

    public static synchronized DeviceListProvider getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceListProvider(context);
        }
        return instance;
    }

    public synchronized ArrayList<DeviceInfo> getDeviceList() {
        return new ArrayList<>(deviceList);
    }

    public synchronized String getCurrentKidsId() {
        return currentKidsId;
    }

    public synchronized void setCurrentKidsId(String kidsId) {
        this.currentKidsId = kidsId;
    }

    public synchronized Point getPoint(String kidsId) {
        return points.get(kidsId);
    }

    public synchronized void putPoint(String kidsId, Point point) {
        points.put(kidsId, point);
    }

    public Point getLocation(String kidsId) {
        return getPoint(kidsId);
    }

    public synchronized int getConnectState(String kidsId) {
        Integer state = connectStates.get(kidsId);
        return state == null ? 0 : state;
    }

    public void addListener(DeviceListListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DeviceListListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reloads the bound watches, for example after the cloud pushed a change of this kid.
     */
    public void refresh(String kidsId) {
        load(null);
    }

    /**
     * Reloads the bound watches after this kid's watch was bound or restored, and makes it the
     * one the parent looks at.
     */
    public void syncDevice(String kidsId) {
        load(kidsId);
    }

    public final void load(String selectKidsId) {
        load(selectKidsId, null);
    }

    /** Reloads the bound watches, then runs the action on the main thread. */
    public final void load(String selectKidsId, Runnable then) {
        TickidsApi.getInstance().getTickidsBind(ClipboardUtil.getToken())
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> onDevicesLoaded(resp, selectKidsId, then),
                        throwable -> Logger2.w("DeviceListProvider", throwable));
    }

    private void onDevicesLoaded(NezhaBindProto.NezhaBindResp resp, String selectKidsId, Runnable then) {
        if (resp == null || resp.getErrCode() != 0) {
            return;
        }
        synchronized (this) {
            deviceList.clear();
            for (NezhaBindProto.BindDevice device : resp.getBindDeviceList()) {
                deviceList.add(DeviceInfo.fromBindDevice(device));
            }
            if (selectKidsId != null) {
                currentKidsId = selectKidsId;
            }
        }
        for (DeviceInfo device : getDeviceList()) {
            fetchConnectState(device.kidsId);
        }
        mainHandler.post(this::notifyListeners);
        if (then != null) {
            mainHandler.post(then);
        }
    }

    public final void fetchConnectState(String kidsId) {
        TickidsApi.getInstance().getTencentOnlineState(ClipboardUtil.getToken(), kidsId)
                .subscribeOn(ThreadSchedulers.io())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        synchronized (this) {
                            connectStates.put(kidsId, resp.getOnline() ? STATE_ONLINE : STATE_OFFLINE);
                        }
                        mainHandler.post(this::notifyListeners);
                    }
                }, throwable -> Logger2.w("DeviceListProvider", throwable));
    }

    private void notifyListeners() {
        for (DeviceListListener listener : listeners) {
            listener.onDeviceListChanged();
        }
    }

    @Override
    public Bundle getExtras() {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("device_list", getDeviceList());
        return bundle;
    }

    @Override
    public String getDeviceType() {
        return "tickids";
    }

    @Override
    public List<DeviceInfo> getItems() {
        return getDeviceList();
    }

    @Override
    public String[] getTags() {
        return new String[] {"tickids"};
    }

    @Override
    public synchronized void release() {
        deviceList.clear();
    }

    @Override
    public synchronized boolean isAdded() {
        return !deviceList.isEmpty();
    }

    /** Loads the parent's bound watches. */
    @Override
    public void init(Application application) {
        load(null);
    }

    @Override
    public Class<?> getCardFragmentClass() {
        return null;
    }

    /**
     * Opens the kids home with the bound watches, reloaded first so that a watch bound just now is
     * among them. A home already open comes to the front instead of a second one (the admin's binding
     * ends twice: after the phone number and after the kid's profile).
     */
    @Override
    public void start() {
        load(getCurrentKidsId(), () -> {
            if (!getDeviceList().isEmpty()) {
                AppContext.get().startActivity(new Intent(AppContext.get(), TickidsHomeActivitiy.class)
                        .putExtra("data", getExtras()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        });
    }
}
