/*
 * Runs a long-lived Android service that drives BLE scanning for fast pairing and passes scanner,
 * Bluetooth, screen, popup and command events to every PairCallback in the shared
 * PairCallbackRegistry. Scan requests go through PairHandler on a dedicated HandlerThread.
 * startScan and stopScan only set the scanning flag and queue delayed messages, and handleMessage
 * later starts or stops the BleScanner based on Bluetooth state and isIdleForScan. Screen,
 * location and local broadcasts, plus the GAIA scanner listener, all feed into those same calls.
 * onCreate must run first, because it builds the handler, scanner and presenter that every other
 * path uses, and onDestroy releases them. BlePermissionHelper works from an Activity: it asks for
 * location permission and sends the grant broadcast that restarts scanning.
 */
package com.torsazo.ticpod.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.GaiaPresenter;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.ScanListener;
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaGattBleService;
import com.torsazo.ticpod.ble.fastble.data.BleDevice;
import com.torsazo.ticpod.device.BluetoothProxyDevice;
import com.torsazo.ticpod.ui.pair.twogen.PairController;

import java.util.List;
import java.util.Set;

import app.core.DeviceRegistry;
import app.core.FastPairHost;
import app.core.VoiceAssistantManager;
import app.core.AppContext;
import app.core.BleConnectionManager;
import app.core.BluetoothService;
import app.core.BondStateReceiver;
import app.core.DialogStyles;
import app.core.LocalBroadcastHelper;
import app.core.LocationUtil;
import app.core.LogFlags;
import app.core.Logger2;
import app.core.OtaStrings;
import app.core.PairCallbackRegistry;
import app.core.PermissionRequest;
import app.core.Permissions;
import app.core.PreferenceUtil;
import app.core.ScannerHelper;
import app.core.WeakOwnerHandler;

import kotlin.Unit;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Acts as the FastPairHost: onCreate registers this instance with DeviceRegistry, onDestroy clears
 * it, and handleIntent routes host commands through onStartCommand.
 */
public class PairService extends Service implements FastPairHost {

    /**
     * Created in onCreate on handlerThread's looper, and every post and delayed scan message goes
     * here, so scheduling anything before onCreate would hit null.
     */
    public PairHandler handler;
    public HandlerThread handlerThread;
    public LocalBinder binder;
    public BleScanner bleScanner;
    public GaiaPresenter gaiaManager;
    public PairController pairManager;
    /**
     * Written by screenReceiver and read by isIdleForScan on the handler thread, hence volatile;
     * it starts as true so the first scan after creation can run.
     */
    public volatile boolean screenOn = true;
    public PowerManager.WakeLock wakeLock;
    /**
     * Set by startScan and forceStartScan, cleared by stopScan and PairHandler.resetScan;
     * onScanBatchComplete ignores batches while it is false.
     */
    public volatile boolean scanning;
    public PairCallbackRegistry callbackRegistry;

    public PairService() {
        callbackRegistry = PairCallbackRegistry.INSTANCE;
    }

    /**
     * Sends the local popup broadcast with params false; popupReceiver in this service relays the
     * flag to each callback's onPopupVisibilityChanged.
     */
    public static void broadcastHidePopup(Context context) {
        Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP");
        intent.putExtra("params", false);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastRefreshDevices(Context context) {
        LocalBroadcastHelper.getInstance(context).sendBroadcast(new Intent("com.torsazo.ticpod.ui.baseaction.REFRESH_DEVICE"));
    }

    public static void broadcastShowPopup(Context context) {
        Intent intent = new Intent("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP");
        intent.putExtra("params", true);
        LocalBroadcastHelper.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Static accessors like this one let the static PairHandler reach the owning service's fields
     * and methods.
     */
    public static boolean isScanning(PairService service) {
        return service.scanning;
    }

    public static boolean setScanning(PairService service, boolean value) {
        service.scanning = value;
        return value;
    }

    public static void stopBleScanner(PairService service) {
        service.resetBleScan();
    }

    public static GaiaPresenter getGaiaManager(PairService service) {
        return service.gaiaManager;
    }

    public static PairHandler getHandler(PairService service) {
        return service.handler;
    }

    public static boolean setScreenOn(PairService service, boolean value) {
        service.screenOn = value;
        return value;
    }

    public static void resumeScanFromHandler(PairService service) {
        service.resumeScan();
    }

    public static BleScanner getBleScanner(PairService service) {
        return service.bleScanner;
    }

    public static void persistScannerIdFromHandler(PairService service) {
        service.saveScannerId();
    }

    public static void dumpBondedFromHandler(PairService service) {
        service.dumpBondedDevices();
    }

    public static PairCallbackRegistry getCallbackRegistry(PairService service) {
        return service.callbackRegistry;
    }

    /**
     * Receives events from the GAIA BleScanner, which gets it as its listener in onCreate.
     */
    public ScanListener bleScanListener = new ScanListener() {
        @Override
        public void onScanResult(ScanResult scanResult) {
            for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
                callback.onScanResult(scanResult);
            }
        }

        @Override
        public void onScanStarted() {
            // When a scan starts, the scanner id is saved 3 s later if Bluetooth is still on, and
            // a full reset is queued 20 minutes (1,200,000 ms) later; onScanStopped cancels that
            // reset.
            PairHandler.requestBtCheck(handler);
            PairHandler.requestLongScan(handler);
        }

        @Override
        public void onScanBatchComplete() {
            // Batches that arrive after stopScan cleared the flag, or while the adapter is off,
            // are not reported to callbacks.
            if (!scanning || !bleScanner.bluetoothAdapter.isEnabled()) {
                return;
            }
            for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
                callback.onBluetoothOn();
            }
        }

        @Override
        public void onBluetoothOff() {
            // The LE scan is stopped directly rather than through the delayed stop message, and
            // the GATT service, when present, hears of the loss before the callbacks do.
            stopBleScanner(PairService.this);
            BluetoothService gattService = gaiaManager.getGattServiceInstance();
            if (gattService != null) {
                gattService.handleBluetoothOff();
            }
            for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
                callback.onBluetoothLost();
            }
        }

        @Override
        public void onBluetoothOn() {
            // startScan queues the start 1 s ahead; the bonded list is then re-read and saved on
            // the handler thread.
            startScan();
            broadcastRefreshDevices(PairService.this);
            dumpBondedFromHandler(PairService.this);
            for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
                callback.onRefreshDevices();
            }
        }

        @Override
        public void onScanStopped() {
            // Cancels the pending 20-minute reset so that it does not restart a scan that has
            // stopped.
            PairService.getHandler(PairService.this).removeMessages(65531);
        }

        @Override
        public void onScanFailed(int code) {
            Logger2.debugFormat("PairService", "BLE SCAN onScanFailed: %d", code);
            // On a scan registration failure, scanner slots are cleared and a
            // connect check queued, which resets the scan 6 s later.
            if (code == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED) {
                ScannerHelper.clearScanners();
                resetScanner();
            }
        }
    };
    public BroadcastReceiver popupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context sender, Intent intent) {
            // The extra defaults to true, so a popup broadcast without params counts as a show
            // request.
            if ("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP".equals(intent.getAction())) {
                boolean needShowPopup = intent.getBooleanExtra("params", true);
                for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
                    callback.onPopupVisibilityChanged(needShowPopup);
                }
            }
            if ("com.torsazo.ticpod.service.ACTION_GAIA_LIFE".equals(intent.getAction())) {
                // Only the params value 1024 acts: the GAIA link is dropped and scanning restarts
                // 5 s later through startScanDelayed, while other values are ignored.
                if (1024 == intent.getIntExtra("params", 0)) {
                    gaiaManager.disconnect();
                    gaiaManager.isConnected();
                    startScanDelayed();
                }
            }
            if ("ticpod_fastpair_ACTION_GRANT_BLE_SCAN_PERMISSION".equals(intent.getAction())) {
                // BlePermissionHelper sends this once permission and location service allow
                // scanning.
                startScan();
            }
        }
    };
    public BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context sender, Intent intent) {
            if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                // screenOn must be set before startScan, because the queued start checks
                // isIdleForScan, which requires the screen to be on.
                screenOn = true;
                startScan();
                Logger2.debug("PairService", "onReceive: ACTION_SCREEN_ON");
                LogFlags.refresh();
            }
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                // With screenOn false, isIdleForScan returns false, so the stop message that runs
                // 6 s later does stop the scanner while the adapter is on.
                screenOn = false;
                stopScan();
                Logger2.debug("PairService", "onReceive: ACTION_SCREEN_OFF");
            }
            if ("android.intent.action.USER_PRESENT".equals(intent.getAction())) {
                Logger2.debug("PairService", "onReceive: ACTION_USER_PRESENT");
            }
            if ("android.location.MODE_CHANGED".equals(intent.getAction())) {
                // A location mode change restarts scanning only when location service is now on;
                // turning it off leaves the scan state unchanged.
                if (LocationUtil.isLocationServiceEnabled(sender)) {
                    startScan();
                }
            }
        }
    };
    /**
     * Both bond callbacks pass the device to the handler thread to be saved; Unit.INSTANCE is the
     * Kotlin return value these lambdas need.
     */
    public BondStateReceiver bondStateReceiver = new BondStateReceiver(bluetoothDevice -> {
        postSaveBondedDevice(bluetoothDevice);
        return Unit.INSTANCE;
    }, bluetoothDevice -> {
        postSaveBonded(bluetoothDevice);
        return Unit.INSTANCE;
    });

    /**
     * On the handler thread it calls saveBondedAddress, then saveBondedDevices for the given
     * device.
     */
    public final void postSaveBonded(final BluetoothDevice device) {
        handler.post(new Runnable() {
            public void run() {
                BluetoothProxyDevice.saveBondedAddress();
                BluetoothProxyDevice.saveBondedDevices(device);
            }
        });
    }

    /**
     * Runs the same two steps as postSaveBonded, for the other bond-state callback.
     */
    public final void postSaveBondedDevice(final BluetoothDevice device) {
        handler.post(new Runnable() {
            public void run() {
                BluetoothProxyDevice.saveBondedAddress();
                BluetoothProxyDevice.saveBondedDevices(device);
            }
        });
    }

    /**
     * A repeat call within 6 s pushes the reset back, because scheduleConnectCheck removes the
     * pending check before queuing a new one.
     */
    public void resetScanner() {
        PairHandler.requestConnectCheck(handler);
        ScannerHelper.recover(this, getPackageName());
    }

    public final void dumpBondedDevices() {
        // The bonded set is read on the calling thread, and only the saving is posted to the
        // handler: one saveBondedAddress call, then one saveBondedDevices call per device.
        final Set<BluetoothDevice> devices = bleScanner.bluetoothAdapter.getBondedDevices();
        handler.post(new Runnable() {
            public void run() {
                BluetoothProxyDevice.saveBondedAddress();
                for (BluetoothDevice device : devices) {
                    Logger2.debugFormat("PairService", "dumpClassic: %s, %s", device.getName(), device.getAddress());
                    BluetoothProxyDevice.saveBondedDevices(device);
                }
            }
        });
    }

    /**
     * Runs from the bt-check message 3 s after a scan starts; when ScannerHelper returns -1 for
     * the id, nothing is stored.
     */
    public final void saveScannerId() {
        ScanCallback scanCallback = bleScanner.getLeScanCallback();
        if (scanCallback != null) {
            int scannerId = ScannerHelper.getScannerId(scanCallback);
            if (scannerId != -1) {
                // restoreScannerState reads this key on the next onCreate to release the scanner
                // slot left by an earlier run.
                PreferenceUtil.putInt(this, "ticpod_service_fastpair", "_key_scanner_id", scannerId);
                Logger2.debugFormat("PairService", "saveScannerId: %d", scannerId);
            }
        }
    }

    /**
     * The flag is set at once, but the BLE scan only begins when the start message runs 1 s later,
     * and then only if Bluetooth is on and isIdleForScan holds.
     */
    public void startScan() {
        scanning = true;
        PairHandler.requestScanStart(handler);
    }

    public void startScanDelayed() {
        // Posted as a plain runnable, so a later scheduleScanStart or scheduleScanStop does not
        // cancel it.
        handler.postDelayed(new Runnable() {
            public void run() {
                startScan();
            }
        }, 5000);
    }

    /**
     * Starts the LE scan directly with no idle check; runScanLogic calls it after its own checks,
     * and forceStartScan calls it with none.
     */
    public final void resumeScan() {
        bleScanner.startLeScan();
    }

    public void stopScan() {
        // The stop is queued 6 s ahead, and a startScan inside that window removes it, so a brief
        // screen-off does not interrupt scanning.
        scanning = false;
        PairHandler.requestScanStop(handler);
    }

    public final void resetBleScan() {
        bleScanner.stopLeScan();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // One LocalBinder is created on the first bind and returned to every later client.
        if (binder == null) {
            binder = new LocalBinder();
        }
        return binder;
    }

    @Override
    @SuppressLint({"WakelockTimeout"})
    public void onCreate() {
        super.onCreate();
        Logger2.debug("PairService", "onCreate");
        // The handler thread and handler come first, because dumpBondedDevices and startScan below
        // post to the handler.
        handlerThread = new HandlerThread("pair_handler_thread");
        handlerThread.start();
        handler = new PairHandler(this, handlerThread.getLooper());
        bleScanner = GaiaBleHub.getInstance().getScanner();
        gaiaManager = GaiaBleHub.getInstance().getPresenter();
        bleScanner.init(this);
        // The listener is set before startScan so scan events reach this service from the first
        // scan onward.
        bleScanner.setListener(bleScanListener);
        gaiaManager.init(this, GaiaGattBleService.GattService.class);
        gaiaManager.bindGaiaService();
        IntentFilter popFilter = new IntentFilter();
        popFilter.addAction("com.torsazo.ticpod.service.ACTION_NEED_SHOW_POPUP");
        popFilter.addAction("com.torsazo.ticpod.service.ACTION_GAIA_LIFE");
        popFilter.addAction("ticpod_fastpair_ACTION_GRANT_BLE_SCAN_PERMISSION");
        LocalBroadcastHelper.getInstance(this).registerReceiver(popupReceiver, popFilter);

        IntentFilter scrFilter = new IntentFilter();
        scrFilter.addAction("android.intent.action.SCREEN_ON");
        scrFilter.addAction("android.intent.action.SCREEN_OFF");
        scrFilter.addAction("android.intent.action.USER_PRESENT");
        scrFilter.addAction("android.location.MODE_CHANGED");
        // Screen and location actions are system broadcasts, so they are registered on the
        // context, while popup, GAIA and permission actions travel by local broadcast.
        registerReceiver(screenReceiver, scrFilter);
        registerReceiver(bondStateReceiver, bondStateReceiver.getIntentFilter());
        Logger2.info("PairService", "onCreate: ");
        dumpBondedDevices();
        pairManager = new PairController(this);
        // Registering pairManager here, before the loop below, lets it take part in
        // onServiceCreated.
        callbackRegistry.register(this, pairManager);
        // A partial wake lock, held with no timeout for the whole service lifetime. It
        // is released in onDestroy.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "EXAMPLE_ASSISTANT:PairService");
        wakeLock.acquire();
        // Any scanner slot recorded by an earlier run is released before the first startScan asks
        // for a new one.
        restoreScannerState();
        for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
            callback.onServiceCreated();
        }
        startScan();
        // onDestroy sets the host back to null.
        DeviceRegistry.INSTANCE.setFastPairHost(this);
        VoiceAssistantManager.INSTANCE.init();
    }

    /** A fast-pair command handed straight in, as a start of this service would bring it. */
    @Override
    public void handleIntent(Intent intent) {
        // Passes 0 for flags and startId; the START_STICKY result is discarded.
        onStartCommand(intent, 0, 0);
    }

    public final void restoreScannerState() {
        // The saved slot is released only when the preference records that the last run's BLE scan
        // was active; otherwise the stored id is left in place.
        if (!PreferenceUtil.getBoolean(this, "ticpod_service_fastpair", "extra_NRF_SCAN_STATUS", false)) {
            Logger2.debug("PairService", "App last ble scan state is stop");
            return;
        }
        int scannerId = PreferenceUtil.getInt(this, "ticpod_service_fastpair", "_key_scanner_id", -1);
        if (scannerId != -1) {
            // The stored id is reset to -1 before release, so a later start does not release it a
            // second time.
            PreferenceUtil.putInt(this, "ticpod_service_fastpair", "_key_scanner_id", -1);
            ScannerHelper.releaseScanner(scannerId);
            Logger2.debug("PairService", "clearScannerId: " + scannerId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceRegistry.INSTANCE.setFastPairHost(null);
        wakeLock.release();
        // quitSafely lets messages that are already due run but drops delayed ones, such as
        // pending scan starts, stops and the 20-minute reset.
        handlerThread.quitSafely();
        for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
            callback.onDestroy();
        }
        // Removes pairManager from the shared registry after every callback has received
        // onDestroy.
        callbackRegistry.getCallbacks().values().remove(pairManager);
        gaiaManager.release();
        bleScanner.release();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(popupReceiver);
        unregisterReceiver(screenReceiver);
        unregisterReceiver(bondStateReceiver);
        Logger2.warn("PairService", "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug("PairService", "onStartCommand");
        // A keep-alive start only keeps the service running; callbacks are not notified.
        if (intent != null && intent.getIntExtra("appsetup_EXTRA_EXTRA_KEEP_WORK", 0) == 25811) {
            return START_STICKY;
        }
        for (PairCallback callback : callbackRegistry.getCallbacks().values()) {
            // The intent can be null when the system restarts the sticky service, and callbacks
            // receive it as is.
            callback.onCommand(intent);
        }
        // The system recreates the service after it is killed.
        return START_STICKY;
    }

    /**
     * Each message code is one delayed job: 65535 starts after 1 s, 65534 stops after 6 s, 65533
     * saves the scanner id after 3 s, 65532 resets after 6 s, and 65531 resets after 20 minutes.
     * Each schedule method removes the pending copy first, so only the latest request of each kind
     * waits.
     */
    public static class PairHandler extends WeakOwnerHandler<PairService> {
        public PairHandler(PairService owner, Looper looper) {
            super(owner, looper);
        }

        /**
         * These static forwarders let the service and its listener schedule jobs on a given
         * handler.
         */
        public static void requestConnectCheck(PairHandler handler) {
            handler.scheduleConnectCheck();
        }

        public static void requestBtCheck(PairHandler handler) {
            handler.scheduleBtCheck();
        }

        public static void requestLongScan(PairHandler handler) {
            handler.scheduleLongScan();
        }

        public static void requestScanStart(PairHandler handler) {
            handler.scheduleScanStart();
        }

        public static void requestScanStop(PairHandler handler) {
            handler.scheduleScanStop();
        }

        public final void scheduleConnectCheck() {
            removeMessages(65532);
            sendEmptyMessageDelayed(65532, 6000);
        }

        public final void scheduleLongScan() {
            removeMessages(65531);
            sendEmptyMessageDelayed(65531, 1200000L);
        }

        public final void scheduleBtCheck() {
            removeMessages(65533);
            sendEmptyMessageDelayed(65533, 3000);
        }

        /**
         * Removing both start and stop makes the latest call win: a stop queued at t=0 and a start
         * at t=2 s leave only the start, which runs at t=3 s.
         */
        public final void scheduleScanStart() {
            removeMessages(65534);
            removeMessages(65535);
            sendEmptyMessageDelayed(65535, 1000);
        }

        /**
         * A stop waits 6 s while a start waits 1 s, giving a grace period before scanning ends.
         */
        public final void scheduleScanStop() {
            removeMessages(65535);
            removeMessages(65534);
            sendEmptyMessageDelayed(65534, 6000);
        }

        /**
         * A full restart: the flag is cleared and the LE scan stopped at once, then startScan sets
         * the flag again and queues a fresh start 1 s later.
         */
        public final void resetScan() {
            PairService.setScanning(getOwner(), false);
            PairService.stopBleScanner(getOwner());
            getOwner().startScan();
        }

        public final void runScanLogic() {
            Logger2.debug("PairService", "startBleScanLogic");

            // Checked here through BleConnectionManager, after handleMessage has already checked
            // the scanner's adapter.
            if (!BleConnectionManager.getInstance().isBluetoothEnabled()) {
                return;
            }

            if (getOwner().isIdleForScan()) {
                PairService.resumeScanFromHandler(getOwner());
            }
        }

        @Override
        public void handleMessage(Message msg) {
            // Returns when getOwner() yields null, so the helpers below can use the owner without
            // their own null checks.
            if (getOwner() == null) {
                return;
            }
            if (msg.what == 65535 && PairService.getBleScanner(getOwner()).bluetoothAdapter.isEnabled()) {
                runScanLogic();
            }
            // The stop is skipped while isIdleForScan holds, so only a screen-off or an active BLE
            // or GAIA connection actually ends the scan.
            if (msg.what == 65534 && PairService.getBleScanner(getOwner()).bluetoothAdapter.isEnabled() && !getOwner().isIdleForScan()) {
                PairService.stopBleScanner(getOwner());
            }
            // This check uses the default adapter rather than the scanner's adapter.
            if (msg.what == 65533 && BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                PairService.persistScannerIdFromHandler(getOwner());
            }
            // The connect check and the long-scan timer both end in the same resetScan.
            if (msg.what == 65532) {
                resetScan();
            }
            if (msg.what == 65531) {
                resetScan();
            }
        }
    }

    /**
     * Used from an Activity; it takes its handler from AppContext.getMainHandler() for the delayed
     * permission request.
     */
    public static class BlePermissionHelper {
        public Handler handler;
        public AlertDialog locationDialog;
        public AlertDialog permissionDialog;

        public BlePermissionHelper() {
            handler = AppContext.getMainHandler();
        }

        /**
         * A granted permission is not enough on its own: while location service is off, the
         * location dialog is shown instead of the grant broadcast.
         */
        private void onPermissionsGranted(Activity activity, List<String> list) {
            if (LocationUtil.isLocationServiceEnabled(activity)) {
                sendGrantPermissionBroadcast(activity);
            } else {
                showLocationDialog(activity);
            }
        }

        private void onPermissionsDenied(Activity activity, List<String> list) {
            // Only a permanently denied permission leads to the settings dialog; a plain denial
            // shows nothing and waits for the next request.
            if (PermissionRequest.hasAlwaysDeniedPermission(activity, list)) {
                showPermissionDialog(activity, list);
            }
        }

        /**
         * The service's popupReceiver turns this broadcast into startScan.
         */
        public final void sendGrantPermissionBroadcast(Context activity) {
            LocalBroadcastHelper.getInstance(activity).sendBroadcast(new Intent("ticpod_fastpair_ACTION_GRANT_BLE_SCAN_PERMISSION"));
        }

        private void requestPermissions(final Activity activity) {
            PermissionRequest.with(activity).runtime().permission(Permissions.Group.LOCATION)
                    .onGranted(list -> onPermissionsGranted(activity, list))
                    .onDenied(list -> onPermissionsDenied(activity, list))
                    .start();
        }

        public final void showLocationDialog(final Activity activity) {
            // Each dialog is built on first use and reused on later calls.
            if (locationDialog == null) {
                locationDialog = new AlertDialog.Builder(activity, DialogStyles.alert_dialog).setCancelable(false).setTitle(OtaStrings.pair_permission_title).setMessage(OtaStrings.location_service_off_message).setPositiveButton(OtaStrings.go_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        openLocationSettings(activity, dialog, which);
                    }
                }).setNegativeButton(OtaStrings.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ignoreDialog(dialog, which);
                    }
                }).create();
            }
            // The dialog is not shown on a destroyed activity.
            if (!activity.isDestroyed()) {
                locationDialog.show();
            }
        }

        public final void showPermissionDialog(final Activity activity, List<String> list) {
            if (permissionDialog == null) {
                // The message lists the display names of the denied permissions, one per line,
                // inside the permission_denied_format string.
                String message = activity.getString(OtaStrings.permission_denied_format, TextUtils.join("\n", Permissions.toDisplayNames(activity, list)));

                permissionDialog = new AlertDialog.Builder(activity, DialogStyles.alert_dialog).setCancelable(false).setTitle(OtaStrings.pair_permission_title).setMessage(message).setPositiveButton(OtaStrings.go_settings, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissionsAgain(activity, dialog, which);
                    }
                }).setNegativeButton(OtaStrings.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialog(dialog, which);
                    }
                }).create();
            }
            if (!activity.isDestroyed()) {
                permissionDialog.show();
            }
        }

        public static void openLocationSettings(Activity activity, DialogInterface dialog, int which) {
            Intent requestIntent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            // Started with FLAG_ACTIVITY_NEW_TASK so the location settings screen opens in its own
            // task.
            requestIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(requestIntent);
        }

        /**
         * This handler is empty because an AlertDialog button dismisses the dialog by itself;
         * dismissDialog below is the same.
         */
        public static void ignoreDialog(DialogInterface dialog, int which) {
        }

        private void requestPermissionsAgain(final Activity activity, DialogInterface dialog, int which) {
            // Opens the app's permission settings; on return, onRetryPermission sends the grant
            // broadcast without checking the permissions again.
            PermissionRequest.with(activity).runtime().setting()
                    .onComeback(() -> onRetryPermission(activity))
                    .start();
        }

        private void onRetryPermission(Activity activity) {
            sendGrantPermissionBroadcast(activity);
        }

        public static void dismissDialog(DialogInterface dialog, int which) {
        }

        public void requestPermissionDelayed(final Activity activity) {
            // Waits 3 s on the handler before asking for the location permission group.
            handler.postDelayed(new Runnable() {
                public void run() {
                    requestPermissions(activity);
                }
            }, 3000);
        }

    }

    public PairController getPairManager() {
        return pairManager;
    }

    public HandlerThread getHandlerThread() {
        return handlerThread;
    }

    // Scanning is only worthwhile with the screen on and no BLE or GAIA connection active.
    public boolean isIdleForScan() {
        // A null connected list counts as zero devices, and every check logs the screen state, the
        // BLE connection count and the GAIA state.
        List<BleDevice> connectedDevices = BleConnectionManager.getInstance().getConnectedDevices();
        int size = connectedDevices != null ? connectedDevices.size() : 0;
        Logger2.debugFormat("PairService", "screenOn: %b, bleConnectSize: %d, gaia state: %d", screenOn, size, gaiaManager.getConnectionState());
        return size == 0 && gaiaManager.isDisconnected() && screenOn;
    }

    /**
     * Sets the flag and starts the LE scan at once, skipping the handler delay and the Bluetooth
     * and idle checks on startScan's path.
     */
    public void forceStartScan() {
        scanning = true;
        resumeScan();
    }
    /**
     * Hooks that the service calls on each registered callback in turn, by looping over the
     * registry's callbacks.
     */
    public interface PairCallback {
        void onBluetoothLost();

        void onBluetoothOn();

        void onCommand(Intent intent);

        void onDestroy();

        void onPopupVisibilityChanged(boolean visible);

        void onRefreshDevices();

        void onScanResult(ScanResult result);

        void onServiceAttached(PairService service);

        void onServiceCreated();
    }

    /**
     * Returned by onBind; a client in the same process casts the binder and calls getService to
     * reach this instance directly.
     */
    public class LocalBinder extends Binder {
        public PairService getService() {
            return PairService.this;
        }
    }

}
