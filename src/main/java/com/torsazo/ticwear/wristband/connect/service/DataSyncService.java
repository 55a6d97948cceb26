/*
 * Runs a background Android service that finds a wristband by MAC address, connects to it over
 * BLE, and keeps the local store and a status notification in step with it. Callers use the static
 * helpers, which send start intents carrying a command extra, and onStartCommand turns those into
 * connect or cancelConnection. connect runs the device lookup on a background scheduler, and
 * onSearchResult then starts the BLE link, arms a 30 second timeout and installs a single callback
 * that handles state changes, device info and step packets. Each stage posts a ConnectStateInfo to
 * DeviceConnectionHolder, which the timeout check, the notification subscription and the sync
 * trigger all read. Listeners registered in onCreate push preference changes and sync requests to
 * the band, and onDestroy removes them again.
 */
package com.torsazo.ticwear.wristband.connect.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.ble.bean.PedometerData;
import com.calrovia.ble.bean.constant.DeviceConnectState;
import com.calrovia.ble.bean.constant.PacketProfile;
import com.torsazo.ticwear.wristband.device.settings.persistence.DeviceDataSourceImpl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.core.StepReporter;
import app.core.ClipboardUtil;
import app.core.BleDataProcessor;
import app.core.Drawables;
import app.core.DataParser;
import app.core.HandlerProvider;
import app.core.BleState;
import app.core.UpgradeStateStore;
import app.core.UserDataHandler;
import app.core.BleStateMonitor;
import app.core.SettingsSyncDispatcher;
import app.core.WwidSync;
import app.core.NotificationBuilders;
import app.core.SchedulerHolder;
import app.core.ConnectStateInfo;
import app.core.SyncTriggerMonitor;
import app.core.ThreadSchedulers;
import app.core.DeviceSyncHelper;
import app.core.Logger2;
import app.core.DeviceDataListener;
import app.core.DeviceFinder;
import app.core.DeviceConnectionHolder;
import app.core.DefaultDataHandler;
import app.core.Strings;
import app.core.SyncOptions;
import app.core.CompositeDisposable2;
import app.core.SportsModeData;
import app.core.DefaultDeviceFinder;
import app.core.ConnectStateTexts;
import app.core.DataHandleCallback;
import app.core.RegionUtils;

/**
 * 连接状态发生变化，读取同步数据，上传到服务器Service
 */

public class DataSyncService extends Service implements BleStateMonitor.Listener, SyncTriggerMonitor.Listener {

    final static String TAG = "DataSyncService";
    final static String INTENT_MAC_ADDRESS = "mac_address";
    /**
     * The command extra holds REQUEST_FOREGROUND (0) to connect or REQUEST_DISCONNECT (1) to
     * cancel; onStartCommand ignores any other value.
     */
    final static String BAND_COMMAND = "band_command";
    /**
     * In milliseconds: 30 * 1000 = 30000, so onConnectTimeout runs 30 seconds after a connect
     * starts unless a state change removes it first.
     */
    final static int CONNECT_TIMEOUT = 30 * 1000;
    final static int REQUEST_FOREGROUND = 0;
    final static int REQUEST_DISCONNECT = 1;
    /**
     * Both startForegroundNotification and showNotification use this id, so whichever calls
     * startForeground last replaces the other's notification.
     */
    final static int FOREGROUND_ID = 0x2710;
    public BleState bleManager;
    public final DeviceFinder deviceLookup = new DefaultDeviceFinder();
    /**
     * Holds the device lookup and the state notification subscriptions; it is cleared on each
     * connect, on cancel and on destroy.
     */
    public CompositeDisposable2 subscriptions = new CompositeDisposable2();
    public SyncOptions deviceDataSource = DeviceDataSourceImpl.getInstance();
    /**
     * Keyed by MAC address, it keeps the newest pedometer record accepted per device so that
     * updatePedometerData can reject older ones.
     */
    public Map<String, PedometerData> pedometerDataCache = new HashMap<String, PedometerData>();
    /**
     * Stays null until the first initConnection, and that one callback object is then reused for
     * every later connection.
     */
    public DeviceDataListener connectionCallback = null;
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the task that postDelayed
     * scheduled.
     */
    public Runnable connectTimeoutTask = this::onConnectTimeout;
    /**
     * With no Looper argument, the Handler binds to the thread that constructs the service, which
     * for an Android service is the main thread.
     */
    public final Handler mainHandler = new Handler();
    /**
     * The MAC address from the last connect call. While it is empty, subscribeStateEvents does
     * nothing, and onStateChanged and onSyncRequested use whatever value it holds.
     */
    public String macAddress = "";
    /**
     * Tracks only the sport notification from startForegroundNotification; showNotification calls
     * startForeground without touching this flag.
     */
    public boolean foregroundActive = false;

    /**
     * Registered through ClipboardUtil in onCreate. Profile keys send the user info to the band,
     * and the wwid key refreshes WwidSync.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
                    // TextUtils.isEmpty also covers null, and the early return matters because a
                    // switch on a null String throws NullPointerException.
                    if (TextUtils.isEmpty(key)) return;

                    String userInfoKey = key;
                    switch (userInfoKey) {
                        case "key_height":
                        case "key_birthday":
                        case "key_sex":
                        case "key_step_goal":
                        case "key_weight":
                            // All five profile keys share this one update call through the
                            // service's BLE manager.
                            UserDataHandler.updateUserInfo(getBleManager(DataSyncService.this), null);

                            break;
                        case "key_wwid":
                            WwidSync.refresh();
                            break;
                        default:
                            break;
                    }
                }
            };
    /**
     * Registered through RegionUtils in onCreate. It reacts only to the "units" key and pushes the
     * unit setting to the band.
     */
    public SharedPreferences.OnSharedPreferenceChangeListener unitsListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                                      final String key) {
                    if ("units".equals(key)) {
                        UserDataHandler.updateUnit(getApplicationContext(), getBleManager(
                                DataSyncService.this));
                    }
                }
            };

    /**
     * Sends the disconnect intent first, then deletes the stored record of the current device and
     * clears it. The intent is delivered later, so the record is gone before the service acts on
     * it.
     */
    public static void forgetBoundDevice(Context context) {
        requestDisconnect(context);

        LsDeviceInfo device = UpgradeStateStore.getCurrentDevice();
        if (device != null) {
            DeviceDataSourceImpl.getInstance().deleteDevice(device.getMacAddress());
        }
        UpgradeStateStore.clearCurrentDevice();
    }

    /**
     * Always deletes the stored record for the given MAC, but clears the current device and
     * disconnects only when that MAC is the current device; removing another saved band leaves the
     * live link alone.
     */
    public static void removeDevice(Context context, String macAddress) {
        DeviceDataSourceImpl.getInstance().deleteDevice(macAddress);

        LsDeviceInfo device = UpgradeStateStore.getCurrentDevice();
        if (device != null && TextUtils.equals(macAddress, device.getMacAddress())) {
            UpgradeStateStore.clearCurrentDevice();
            requestDisconnect(context);
        }
    }

    /**
     * On Android O and later, startForegroundService is required to start a service from the
     * background, and the service must then call startForeground soon; onCreate does this through
     * updateForegroundNotification.
     */
    public static void startSyncService(Context context, String macAddress) {

        Intent startIntent = new Intent();
        startIntent.putExtra(INTENT_MAC_ADDRESS, macAddress);
        startIntent.putExtra(BAND_COMMAND, REQUEST_FOREGROUND);
        startIntent.setClass(context, DataSyncService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(startIntent);
        } else {
            context.startService(startIntent);
        }

    }

    /**
     * No MAC extra is sent because the REQUEST_DISCONNECT path never reads it.
     */
    public static void requestDisconnect(Context context) {
        Intent startIntent = new Intent();
        startIntent.putExtra(BAND_COMMAND, REQUEST_DISCONNECT);
        startIntent.setClass(context, DataSyncService.class);
        context.startService(startIntent);
    }

    /**
     * These static accessors let the anonymous callback in initConnection reach the service's
     * fields and methods by passing the service explicitly.
     */
    public static Runnable getTimeoutTask(DataSyncService service) {
        return service.connectTimeoutTask;
    }

    public static Handler getMainHandler(DataSyncService service) {
        return service.mainHandler;
    }

    public static boolean shouldUpdatePedometer(DataSyncService service, PedometerData data) {
        return service.updatePedometerData(data);
    }

    public static BleState getBleManager(DataSyncService service) {
        return service.bleManager;
    }

    /**
     * 连接超时tiemout result
     */
    private void onConnectTimeout() {
        // Acts only if no connection was made in time: it cancels the attempt and posts
        // CONNECTED_FAILED with an empty MAC.
        final DeviceConnectionHolder stateInfo = DeviceConnectionHolder.getInstance();

        if (!stateInfo.isConnected()) {
            cancelConnection();
            stateInfo.post(new ConnectStateInfo(DeviceConnectState.CONNECTED_FAILED, ""));
        }
    }

    /**
     * Runs on the background scheduler. It posts state code 0 before the lookup and wraps even a
     * null result, so onSearchResult decides what a missing device means.
     */
    private void searchDevice(final String macAddress, rx.Subscriber<? super ConnectResult> subscriber) {
        DeviceConnectionHolder.getInstance().post(new ConnectStateInfo(0, macAddress));
        LsDeviceInfo deviceInfo = deviceLookup.find(macAddress);

        // If a newer connect or a cancel cleared the subscriptions while the lookup ran, nothing
        // is emitted.
        if (subscriber.isUnsubscribed()) return;
        subscriber.onNext(new ConnectResult(deviceInfo));
        subscriber.onCompleted();
    }

    /**
     * Runs on the SchedulerHolder scheduler. A found device is prepared and connected, the
     * callback is built, the timeout is restarted and the callback is attached as the data
     * listener.
     */
    private void onSearchResult(final String macAddress, ConnectResult result) {
        if (ConnectResult.isValid(result)) {
            DeviceConnectionHolder.getInstance().post(new ConnectStateInfo(DeviceConnectState.CONNECTING, macAddress));

            bleManager.prepare(null);

            //By connecting to the device
            bleManager.connect(ConnectResult.getDeviceInfo(result));

            initConnection();
            //Restart the connect timeout
            mainHandler.removeCallbacks(connectTimeoutTask);
            mainHandler.postDelayed(connectTimeoutTask, CONNECT_TIMEOUT);
            //Add listening link events
            bleManager.setDataListener(connectionCallback);
        } else {
            // A lookup that returns no device posts state code 7 rather than CONNECTED_FAILED,
            // which is posted only for thrown errors.
            DeviceConnectionHolder.getInstance().post(new ConnectStateInfo(7, macAddress));
            Logger2.debug("DataSyncService", "Search device failure");
        }
    }

    /**
     * Error path of the lookup subscription: any exception thrown during the search is logged and
     * reported as CONNECTED_FAILED for that MAC.
     */
    public static void onSearchError(final String macAddress, Throwable cause) {
        Logger2.error(TAG, "Search device failure", cause);
        DeviceConnectionHolder stateInfo = DeviceConnectionHolder.getInstance();
        stateInfo.post(new ConnectStateInfo(DeviceConnectState.CONNECTED_FAILED, macAddress));
    }

    private void disconnectBle() {
        bleManager.disconnect();
    }

    public static Boolean isStateEvent(Object event) {
        return event instanceof ConnectStateInfo;
    }

    /**
     * Called only after isStateEvent has passed in subscribeStateEvents, so the cast cannot fail
     * there.
     */
    public static ConnectStateInfo asStateEvent(Object event) {
        return (ConnectStateInfo) event;
    }

    public static void exitForegroundMode(DataSyncService service) {
        service.stopForegroundNotification();
    }

    public static void enterForegroundMode(DataSyncService service) {
        service.startForegroundNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        bleManager = BleState.getInstance();

        // Drops any link still held by the shared BleState instance, so the service starts
        // disconnected.
        bleManager.disconnect();

        ClipboardUtil.addListener(preferenceListener);
        RegionUtils.registerOnSharedPreferenceChangeListener(getApplicationContext(), unitsListener);

        BleStateMonitor.getInstance().addListener(this);
        SyncTriggerMonitor.getInstance().addListener(this);

        // On O and later this calls startForeground right away, which the startForegroundService
        // launch requires.
        updateForegroundNotification();

    }

    /**
     * Reverses onCreate. Clearing subscriptions and the pending timeout keeps callbacks from
     * running after the service is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        ClipboardUtil.removeListener(preferenceListener);
        RegionUtils.unregisterOnSharedPreferenceChangeListener(getApplicationContext(), unitsListener);
        bleManager.disconnect();

        BleStateMonitor.getInstance().removeListener(this);
        SyncTriggerMonitor.getInstance().removeListener(this);
        subscriptions.clear();
        mainHandler.removeCallbacks(connectTimeoutTask);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent when it restarts the service; no command is run
        // then.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // A missing extra reads as -1 and falls through to the default case, which does nothing.
        int command = intent.getIntExtra(BAND_COMMAND, -1);
        switch (command) {
            case REQUEST_DISCONNECT:
                cancelConnection();
                break;
            case REQUEST_FOREGROUND:
                connect(intent.getStringExtra(INTENT_MAC_ADDRESS));
                break;
            default:
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public final void connect(final String macAddress) {
        DeviceConnectionHolder stateInfo = DeviceConnectionHolder.getInstance();
        // When already connected to this MAC, it reposts CONNECTED_SUCCESS so observers refresh,
        // and it does not reconnect.
        if (stateInfo.isConnectedTo(macAddress)) {
            stateInfo.post(new ConnectStateInfo(DeviceConnectState.CONNECTED_SUCCESS, macAddress));
            return;
        }
        this.macAddress = macAddress;

        //Remove all subscriptions
        subscriptions.clear();
        subscribeStateEvents();
        //Subscribe to the device search link
        rx.Subscription subscription = rx.Observable.unsafeCreate((rx.Subscriber<? super ConnectResult> subscriber) ->
                searchDevice(macAddress, subscriber))
                .subscribeOn(ThreadSchedulers.background())
                .observeOn(SchedulerHolder.getScheduler()).subscribe(
                        result -> onSearchResult(macAddress, result),
                        error -> onSearchError(macAddress, error));

        subscriptions.add(subscription);
    }

    /**
     * Clearing subscriptions stops a pending lookup and notification updates; the BLE disconnect
     * itself is posted to the HandlerProvider handler instead of running inline.
     */
    public final void cancelConnection() {

        subscriptions.clear();
        HandlerProvider.getHandler().post(() -> disconnectBle());

    }

    /**
     * Only on O and later with a known MAC: every ConnectStateInfo posted after this becomes the
     * text of the foreground notification.
     */
    public final void subscribeStateEvents() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (TextUtils.isEmpty(macAddress)) return;

        rx.Subscription subscription =
                DeviceConnectionHolder.getInstance().observe()
                        .filter(DataSyncService::isStateEvent)
                        .map(DataSyncService::asStateEvent)
                        .subscribe(this::showStateNotification);

        subscriptions.add(subscription);
    }

    /**
     * Builds the callback once; later calls return early, and onSearchResult attaches the same
     * object to bleManager each time.
     */
    public final void initConnection() {
        if (this.connectionCallback != null) return;
        connectionCallback = new DataHandleCallback(
                new DefaultDataHandler(),
                new SettingsSyncDispatcher(),
                new BleDataProcessor(getApplicationContext(),
                        new DataParser(), bleManager)) {

            @Override
            public void onConnectStateChanged(DeviceConnectState state, String macAddress) {
                DeviceConnectionHolder stateInfo = DeviceConnectionHolder.getInstance();
                stateInfo.post(new ConnectStateInfo(state, macAddress));
                // Any state change cancels the timeout, so onConnectTimeout runs only if no state
                // at all arrives within 30 seconds.
                getMainHandler(DataSyncService.this).removeCallbacks(DataSyncService.getTimeoutTask(
                        DataSyncService.this));

                if (DeviceConnectState.DISCONNECTED.equals(state)) {
                    exitForegroundMode(DataSyncService.this);
                }

                super.onConnectStateChanged(state, macAddress);
            }

            @Override
            public void onSportModeStatusChanged(String macAddress, SportsModeData status) {
                super.onSportModeStatusChanged(macAddress, status);

                // A status of 0 starts the sport notification, and any other status removes it.
                if (status.getStatus() == 0) {
                    Logger2.debug(TAG, "Sport start make service to Foreground");
                    enterForegroundMode(DataSyncService.this);
                } else {
                    exitForegroundMode(DataSyncService.this);
                }
            }

            @Override
            public void onDeviceInfoUpdated(LsDeviceInfo deviceInfo) {
                super.onDeviceInfoUpdated(deviceInfo);
                // The device info is stored twice: as the current device and as a row in the
                // device data source.
                UpgradeStateStore.saveCurrentDevice(deviceInfo);
                getDeviceDataSource(DataSyncService.this).insertOrUpdateInfo(deviceInfo);
            }

            @Override
            public void onPacketReceived(Object data, PacketProfile profile, String macAddress) {
                super.onPacketReceived(data, profile, macAddress);

                if (PacketProfile.DAILY_MEASUREMENT_DATA == profile ||
                        PacketProfile.PER_HOUR_MEASUREMENT_DATA == profile) {
                    // Daily and hourly packets carry a list, and only its first element is used;
                    // an empty list makes get(0) throw IndexOutOfBoundsException.
                    List<PedometerData> list = (List<PedometerData>) data;
                    PedometerData pedometerData = list.get(0);

                    LsDeviceInfo device = UpgradeStateStore.getCurrentDevice();
                    // The address comes from the stored current device rather than the packet's
                    // macAddress; with no current device, requireNonNull throws
                    // NullPointerException.
                    String address = Objects.requireNonNull(device).getMacAddress();
                    if (shouldUpdatePedometer(DataSyncService.this, pedometerData)) {
                        getDeviceDataSource(DataSyncService.this).updateMeasureData(address,
                                pedometerData);

                        // Steps are reported only for a MAC that UpgradeStateStore knows as bound,
                        // since the report needs its deviceId.
                        if (address != null &&
                                UpgradeStateStore.getBoundDevice(address) != null) {
                            StepReporter.report(ClipboardUtil.getWwid(),
                                    UpgradeStateStore.getBoundDevice(address).deviceId, pedometerData.getWalkSteps());
                        }
                    }
                } else if (PacketProfile.SPORTS_STATUS_DATA.equals(profile)) {
                    exitForegroundMode(DataSyncService.this);
                }
            }
        };

    }

    public static SyncOptions getDeviceDataSource(DataSyncService service) {
        return service.deviceDataSource;
    }

    /**
     * Returns false when there is no current device or when the cached record is later. For
     * example, with a cached utc of 1000, new data at 900 is rejected and the cache is unchanged,
     * while new data at 1000 is accepted and replaces it.
     */
    public final boolean updatePedometerData(PedometerData data) {
        LsDeviceInfo device = UpgradeStateStore.getCurrentDevice();
        if (device == null) return false;

        PedometerData lastData = pedometerDataCache.get(device.getMacAddress());

        if (lastData != null && lastData.getUtc() > data.getUtc()) {
            return false;
        }

        pedometerDataCache.put(device.getMacAddress(), data);
        return true;
    }

    /**
     * On O and later only: shows "connected" or "disconnected" text based on
     * DeviceConnectionHolder.isConnected.
     */
    public final void updateForegroundNotification() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        if (DeviceConnectionHolder.getInstance().isConnected()) {
            showNotification(getString(Strings.state_connected));
        } else {
            showNotification(getString(Strings.state_disconnected));
        }
    }

    public final void stopForegroundNotification() {
        if (!foregroundActive) return;
        foregroundActive = false;
        // Passing true also removes the notification, including one posted by showNotification
        // under the same id.
        stopForeground(true);
    }

    public final void startForegroundNotification() {
        if (foregroundActive) return;
        foregroundActive = true;

        // Uses the same "location" channel as showNotification, but with sport title and text.
        Notification notification = new NotificationBuilders.ChannelNotificationBuilder(this, "location")
                .setSmallIcon(Drawables.ic_notification)
                .setContentTitle(getString(Strings.sport_notification_title))
                .setContentText(getString(Strings.sport_notification_text))
                .setColor(Color.WHITE)
                .build();

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) return;

        startForeground(FOREGROUND_ID, notification);

    }

    /**
     * Calls startForeground on every update, so the state notification under FOREGROUND_ID is
     * replaced in place instead of stacking.
     */
    public final void showNotification(String text) {
        Notification notification = new NotificationBuilders.ChannelNotificationBuilder(this, "location")
                .setSmallIcon(Drawables.ic_notification)
                .setContentTitle(getString(Strings.notification_title))
                .setContentText(text)
                .setColor(Color.WHITE)
                .build();

        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            return;
        }
        startForeground(FOREGROUND_ID, notification);
    }

    /**
     * Show state change notification
     */
    private void showStateNotification(ConnectStateInfo stateInfo) {
        showNotification(ConnectStateTexts.format(this, stateInfo));
    }

    @Override
    public void onStateChanged(boolean manualTriggered) {
        // Manually triggered changes are ignored. Otherwise the result is DISCONNECTED if a
        // current device is stored and CONNECTED_FAILED if not, both tagged with the last MAC.
        if (manualTriggered) return;

        LsDeviceInfo device = UpgradeStateStore.getCurrentDevice();
        if (device != null) {
            DeviceConnectionHolder.getInstance().post(new ConnectStateInfo(DeviceConnectState.DISCONNECTED, this.macAddress));
        } else {
            DeviceConnectionHolder.getInstance().post(new ConnectStateInfo(DeviceConnectState.CONNECTED_FAILED, this.macAddress));
        }
    }

    @Override
    public void onSyncRequested() {
        // Syncs only while connected, and always for the MAC from the last connect call.
        DeviceConnectionHolder connectStateInfo = DeviceConnectionHolder.getInstance();
        if (connectStateInfo.isConnected()) {
            DeviceSyncHelper.sync(bleManager, macAddress, null);
        }
    }

    /**
     * Wraps a device that may be null, so a failed lookup still travels as a value through onNext;
     * isValid checks only that the device info is non-null.
     */
    public static final class ConnectResult {

        public final LsDeviceInfo deviceInfo;

        public ConnectResult(LsDeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
        }

        public static boolean isValid(ConnectResult result) {
            return result.hasDeviceInfo();
        }

        public static LsDeviceInfo getDeviceInfo(ConnectResult result) {
            return result.deviceInfo;
        }

        public final boolean hasDeviceInfo() {
            return deviceInfo != null;
        }

    }
}
