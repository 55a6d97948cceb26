/*
 * Tracks nearby Bluetooth LE advertisers and manages a bound Bluetooth GATT service used for GAIA
 * messaging, both reached through one lazily created hub. After init, the scanner registers a
 * Bluetooth state receiver and starts its own thread. It moves every scan result onto that thread,
 * records each sighting per device in rssi-ordered sets and reports events to a single
 * ScanListener. After its own init, the presenter binds the given service class and attaches a
 * message handler, so connection, bond, data, GATT and feature messages are handled on a work
 * thread and passed to any number of GaiaPresenterListener objects. Incoming data goes to a
 * MainGaiaManager, whose callback reports battery, RSSI and readiness back to the same listeners.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.BluetoothService;
import app.core.ByteUtil;
import app.core.MainGaiaManager;
import app.core.LeScannerWrapper;
import app.core.LocationUtil;
import app.core.LogFlags;
import app.core.Logger2;
import app.core.PermissionUtil;
import app.core.Permissions;
import app.core.ScanRecordParser;
import app.core.WeakOwnerHandler;
import com.torsazo.ticpod.ui.pair.twogen.LastDeviceSelector;

import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * Singleton holding the BLE scanner and the GAIA service presenter.
 */
public class GaiaBleHub {
  /**
   * Because getInstance is synchronized, only one hub is created even if several threads call it
   * first at once; the field is public, so other code can also assign it directly.
   */
  public volatile static GaiaBleHub instance = null;

  /**
   * The scanner and presenter inside the returned hub each still need their own init call before
   * use.
   */
  public static synchronized GaiaBleHub getInstance() {
    if (instance == null) {
      instance = new GaiaBleHub();
    }
    return instance;
  }

  public BleScanner scanner = new BleScanner();
  public GaiaPresenter presenter = new GaiaPresenter();

  public BleScanner getScanner() {
    return scanner;
  }

  public GaiaPresenter getPresenter() {
    return presenter;
  }

  /**
   * onScanResult and onScanBatchComplete run on the scan thread. onScanStarted and onScanStopped
   * run on the thread that called start or stop. onBluetoothOn and onBluetoothOff run where the
   * receiver is delivered.
   */
  public interface ScanListener {
    void onScanStarted();
    void onScanResult(ScanResult scanResult);
    void onScanBatchComplete();
    void onScanStopped();
    void onScanFailed(int errorCode);
    void onBluetoothOn();
    void onBluetoothOff();
  }

  /**
   * Only one ScanListener is held at a time, and setListener replaces it; every listener call
   * checks for null, so running without a listener is allowed.
   */
  public static class BleScanner {
    public Context context;
    public BluetoothManager bluetoothManager;
    public BluetoothAdapter bluetoothAdapter;
    public HandlerThread scanThread;
    public Handler scanHandler;
    public ScanListener listener;
    public LeScannerWrapper scanner;
    /**
     * Maps each device to its sightings in rssi order; after each batch the sets and the map are
     * emptied, but only while a listener is set.
     */
    public Map<BluetoothDevice, Set<ScannedDevice>> scannedDevices = new ConcurrentHashMap<>();
    /**
     * True while no scan is running; startLeScan and stopLeScan flip it with compareAndSet, so
     * only one of several racing callers actually starts or stops the underlying scanner.
     */
    public AtomicBoolean idle = new AtomicBoolean(true);

    public static class ScanHandler extends WeakOwnerHandler<BleScanner> {
      public ScanHandler(BleScanner owner, Looper looper) {
        super(owner, looper);
      }
    }

    /**
     * Single and batch results are reposted to the scan thread, so recording and listener calls
     * happen there one at a time; failures are not reposted and reach the listener on the
     * callback's own thread.
     */
    public ScanCallback scanCallback = new ScanCallback() {

      // The listener must read getScannedDevices or getScanResults inside onScanBatchComplete,
      // because the sightings are cleared right after it returns; with no listener nothing is
      // cleared and sightings pile up across batches.
      private void handleBatchResults(List<ScanResult> results) {
        for (ScanResult result : results) {
          processResult(result);
        }
        if (null != listener) {
          listener.onScanBatchComplete();
          // Each inner set is emptied before the map is cleared, so a caller that still holds one
          // of those sets also sees it emptied.
          rx.Observable.from(scannedDevices.entrySet())
              .forEach(entry -> {
                Set<ScannedDevice> scannedDevices = entry.getValue();
                scannedDevices.clear();
              });
          scannedDevices.clear();
        }
      }

      private void handleScanResult(ScanResult result) {
        processResult(result);
      }

      // A result is dropped silently if it is null, has no scan record, or the record has no raw
      // bytes; otherwise it is recorded first and then passed to the listener.
      public final void processResult(ScanResult result) {
        if (result == null) return;
        ScanRecord record = result.getScanRecord();
        if (record == null) return;
        if (record.getBytes() == null) return;
        // Stores the entry under key -1 of the parsed advertising record as the sighting's
        // manufacturerData; the cast expects that entry to be a byte array.
        final byte[] MAC = (byte[]) ScanRecordParser.parse(record.getBytes()).get(-1);
        recordScanResult(result.getDevice(), result.getRssi(), MAC);
        if (null != listener) {
          listener.onScanResult(result);
        }

      }

      @Override
      public void onBatchScanResults(List<ScanResult> results) {
        if (LogFlags.isBleScanLoggable()) {
          Logger2.debug(gaia_presenter, results.toString());
        }
        runOnScanThread(() -> handleBatchResults(results));
      }

      @Override
      public void onScanFailed(int errorCode) {
        // Only logged and forwarded; the idle flag is left as it is, so stopLeScan or startLeScan
        // still see the scan as running.
        Logger2.error(gaia_presenter, "BLE SCAN onScanFailed: " + errorCode);
        if (null != listener) {
          listener.onScanFailed(errorCode);
        }
      }

      @Override
      public void onScanResult(int callbackType, ScanResult result) {
        if (LogFlags.isBleScanLoggable()) {
          Logger2.debug(gaia_presenter, result.toString());
        }
        runOnScanThread(() -> handleScanResult(result));
      }
    };

    /**
     * Scanned device entry, ordered by rssi.
     */
    public static final class ScannedDevice implements Comparable {

      /**
       * These fields are set once at construction, and timestamp records when the sighting was
       * created, not when the radio received it.
       */
      public int rssi;
      public int txPower;
      public byte[] manufacturerData;
      public BluetoothDevice device;
      public long timestamp;

      public ScannedDevice(int rssi, int txPower, byte[] manufacturerData, BluetoothDevice device) {
        super();
        this.rssi = rssi;
        this.txPower = txPower;
        this.manufacturerData = manufacturerData;
        this.device = device;
        this.timestamp = System.currentTimeMillis();
      }

      @Override
      public int compareTo(Object another) {
        if (another instanceof ScannedDevice) {
          ScannedDevice device1 = (ScannedDevice) another;
          return rssi - device1.rssi;
        }
        return 0;
      }

      @Override
      public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScannedDevice device = (ScannedDevice) o;
        return this.device != null
            ? this.device.equals(device.device)
            : device.device == null;
      }

      @Override
      public int hashCode() {
        return device != null ? device.hashCode() : 0;
      }

      @Override
      public String toString() {
        return "TicpodDevice{" +
            "rssi=" + rssi +
            ", txPower=" + txPower +
            ", manufacture=" + ByteUtil.bytesToHex(manufacturerData) +
            ", deviceName=" + device.getName() +
            ", device=" + device +
            '}';
      }
    }

    /**
     * Returns the live map itself, so callers see later sightings and also the clearing that
     * follows each batch.
     */
    public Map<BluetoothDevice, Set<ScannedDevice>> getScannedDevices() {
      return scannedDevices;
    }

    /** The strongest sighting of each scanned device, keyed by its address. */
    public Map<String, ScannedDevice> getScanResults() {
      Map<String, ScannedDevice> results = new HashMap<>();
      for (Map.Entry<BluetoothDevice, Set<ScannedDevice>> entry : scannedDevices.entrySet()) {
        Set<ScannedDevice> sightings = entry.getValue();
        if (!sightings.isEmpty()) {
          results.put(entry.getKey().getAddress(), LastDeviceSelector.INSTANCE.invoke(entry));
        }
      }
      return results;
    }

    /**
     * Each sighting gets a fixed txPower of 45 and the current time. The device's set is created
     * on its first sighting. If a later sighting has the same rssi as a stored one, for example
     * -60 after -60, the set refuses it and keeps the earlier one.
     */
    public final void recordScanResult(BluetoothDevice device, int rssi, byte[] mac) {
      int txPower = 45;
      final ScannedDevice scannedDevice =
          new ScannedDevice(rssi, txPower, mac, device);
      Set<ScannedDevice> scannedDevices =
          this.scannedDevices.get(device);
      if (scannedDevices == null) {
        scannedDevices = new ConcurrentSkipListSet<>();
        scannedDevices.add(scannedDevice);
        this.scannedDevices.put(device, scannedDevices);
      } else {
        scannedDevices.add(scannedDevice);
      }
    }

    /**
     * onBluetoothOff fires once per power-down. ON to TURNING_OFF fires it; the following
     * TURNING_OFF to OFF is skipped because the previous state is already off-side. A missing
     * previous-state extra defaults to OFF, which also suppresses the callback. STATE_ON always
     * fires onBluetoothOn.
     */
    public BroadcastReceiver stateReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
          final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
          final int preState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
          switch (state) {
            case BluetoothAdapter.STATE_OFF:
            case BluetoothAdapter.STATE_TURNING_OFF:
              if (preState != BluetoothAdapter.STATE_TURNING_OFF
                  && preState != BluetoothAdapter.STATE_OFF) {
                Logger2.error(gaia_presenter, "bluetooth OFF");
                if (null != listener) {
                  listener.onBluetoothOff();
                }
              }
              break;
            case BluetoothAdapter.STATE_ON:
              Logger2.error(gaia_presenter, "bluetooth ON");
              if (null != listener) {
                listener.onBluetoothOn();
              }
              break;
            case BluetoothAdapter.STATE_TURNING_ON:
              Logger2.error(gaia_presenter, "bluetooth TURNING_ON");
              break;
            default:
              break;
          }
        }
      }
    };

    /**
     * Must run before startLeScan, stopLeScan or release. It creates the scan thread and its
     * handler, looks up the adapter, registers the state receiver and builds the scanner wrapper
     * around scanCallback.
     */
    public void init(Context context) {
      this.context = context;
      scanThread = new HandlerThread("ble_scan_thread");
      scanThread.start();
      scanHandler = new ScanHandler(this, scanThread.getLooper());
      bluetoothManager =
          (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
      bluetoothAdapter = bluetoothManager.getAdapter();
      IntentFilter filter = new IntentFilter();
      filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
      filter.addAction(BluetoothDevice.ACTION_FOUND);
      context.registerReceiver(stateReceiver, filter);
      scanner = new LeScannerWrapper(scanCallback);
    }

    /**
     * The scan thread is quit before stopping, so results posted after this are not run.
     * stopLeScan still calls onScanStopped if a scan was active, and the receiver is unregistered
     * last.
     */
    public void release() {
      scanThread.quitSafely();
      stopLeScan();
      context.unregisterReceiver(stateReceiver);
    }

    /**
     * Once the scan thread's looper has quit, the post is refused and the runnable is dropped
     * without any error.
     */
    public final void runOnScanThread(Runnable runnable) {
      scanHandler.post(runnable);
    }

    /**
     * Checks run in order: location services, location permission, already scanning, adapter
     * enabled. Each failure returns with no listener call and leaves idle true, so a later call
     * can retry. onScanStarted fires only for the caller that wins the compareAndSet.
     */
    public void startLeScan() {
      if (!LocationUtil.isLocationServiceEnabled(context)) {
        Logger2.debug(gaia_presenter, "startLeScan: LocationService is not allowed");
        return;
      }
      if (!PermissionUtil.hasPermissions(context, Permissions.Groups.LOCATION)) {
        Logger2.debug(gaia_presenter, "startLeScan: Location permission is not allowed");
        return;
      }
      if (!idle.get()) {
        Logger2.debug(gaia_presenter, "startLeScan: already in scan");
        return;
      }
      Logger2.debug(gaia_presenter, "startLeScan: ");
      if (!bluetoothAdapter.isEnabled()) {
        return;
      }
      boolean isIdle = idle.compareAndSet(true, false);
      if (isIdle) {
        scanner.startScan();
        if (null != listener) {
          listener.onScanStarted();
        }
      }
    }

    /**
     * Does nothing when already idle; otherwise only the caller that wins the compareAndSet stops
     * the scanner and triggers onScanStopped.
     */
    public void stopLeScan() {
      if (idle.get()) {
        return;
      }
      Logger2.debug(gaia_presenter, "stopLeScan: ");
      boolean isIdle = idle.compareAndSet(false, true);
      if (isIdle) {
        scanner.stopScan();
        if (null != listener) {
          listener.onScanStopped();
        }
      }
    }

    public void setListener(ScanListener listener) {
      this.listener = listener;
    }

    public BluetoothAdapter getAdapter2() {
      return bluetoothAdapter;
    }

    /**
     * Asks the wrapper for a platform-level callback built around the same scanCallback, so
     * results fed to it take the same path as the wrapper's own.
     */
    public android.bluetooth.le.ScanCallback getLeScanCallback() {
      return scanner.getPlatformCallback(scanCallback);
    }
  }

  /**
   * Log tag for the scanner's messages; the presenter logs under its own tag field, which holds
   * the same text.
   */
  private static String gaia_presenter = "GaiaBlePresenter";

  /**
   * Only onConnected and onDisconnected must be implemented; the other callbacks default to doing
   * nothing. Message-driven callbacks run on the presenter's work thread, while onServiceBound and
   * onServiceUnbound run on the thread Android uses for ServiceConnection callbacks, the main
   * thread.
   */
  public static abstract class GaiaPresenterListener {
    public abstract void onConnected();
    public abstract void onDisconnected();
    public void onBatteryLevel(int batteryLevel) { }
    public void onAppReady() { }
    public void onServiceBound() { }
    public void onServiceUnbound() { }
    public void onGaiaReady() { }
    public void onGattStatusChanged(int status, int newConnectionState) { }
    public void onGattReady() { }
    public void onFeatureChanged(int feature, int id) { }
    public void onRssiLevel(int rss) {

    }
  }

  /**
   * Expected call order is init, then bindGaiaService, and release when done; every method that
   * touches the service first checks that one is bound.
   */
  public static class GaiaPresenter {

    public Context context;
    public BleServiceConnection connection;
    public BluetoothService gattService;
    public MainGaiaManager gaiaClient;
    public Class<? extends BluetoothService> gattServiceClass;
    public GaiaMessageHandler messageHandler;
    public HandlerThread workThread;
    public Handler handler;
    public String tag = "GaiaBlePresenter";
    /**
     * Copy-on-write, so each notification loop goes over a snapshot, and a listener may add or
     * remove listeners during a callback without disturbing the loop.
     */
    public List<GaiaPresenterListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 1 while a firmware update is between its stages, else 2.
     */
    public int mode = 2;

    public void removeListener(GaiaPresenterListener listener) {
      listeners.remove(listener);
    }

    public void setMode(int mode) {
      this.mode = mode;
    }

    public void addListener(GaiaPresenterListener listener) {
      if (!listeners.contains(listener)) {
        listeners.add(listener);
      }
    }

    /**
     * Does nothing when no service is bound or it already reports disconnected.
     */
    public void disconnect() {
      GaiaPresenter presenter = this;
      if (presenter.gattService == null) {
        return;
      }
      if (presenter.gattService.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED) {
        return;
      }
      presenter.gattService.disconnect();
    }

    /**
     * init must have run first, because it supplies the context and service class. connection is
     * assigned before binding finishes, so repeated calls while bound or still binding do nothing.
     */
    public void bindGaiaService() {
      Logger2.debug(tag, "bindGaiaService");
      //先查看是否已绑定服务
      if (gattService == null && connection == null) {
        //绑定服务
        Intent gattIntent = new Intent(context, gattServiceClass);
        gattIntent.putExtra("Device Bluetooth address", "");
        connection = new BleServiceConnection();
        context.bindService(gattIntent, connection, Context.BIND_AUTO_CREATE);
      }
    }

    @SuppressLint("WrongConstant")
    public boolean isConnected() {
      if (gattService == null) {
        return false;
      }

      return gattService.getConnectionState() == BluetoothGatt.STATE_CONNECTED;
    }

    public boolean isDisconnected() {
      if (gattService == null) {
        return true;
      }
      return gattService.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED;
    }

    public int getConnectionState() {
      if (gattService == null) {
        return BluetoothGatt.STATE_DISCONNECTED;
      }
      return gattService.getConnectionState();
    }

    public BluetoothService getGattServiceInstance() {
      return gattService;
    }

    /**
     * Null until the service is bound; the bound service must also implement GattCallbackHost, or
     * the cast throws.
     */
    public GaiaGattBleService.GattCallbackHost getGattBleService() {
      if (null == gattService) return null;
      return (GaiaGattBleService.GattCallbackHost) gattService;
    }

    public int getMode() {
      return mode;
    }

    /** Mode 1 is set between the two stages of a firmware update. */
    public boolean isInUpgradeMode() {
      return mode == 1;
    }

    /**
     * Acts only when a service is bound and disconnected: it passes the string to the service's
     * connect and returns that result. Otherwise, including while connected or connecting, it
     * returns false.
     */
    public boolean sendMessage(String message) {
      if (gattService != null && gattService.getConnectionState() == BluetoothGatt.STATE_DISCONNECTED) {
        return gattService.connect(message);
      }
      return false;
    }

    /**
     * Holds the presenter weakly, so messages still queued on the work looper do not keep it
     * alive; once it is collected, those messages are dropped.
     */
    public static class GaiaMessageHandler extends Handler {

      public final WeakReference<GaiaPresenter> presenterRef;

      public GaiaMessageHandler(GaiaPresenter presenter, Looper looper) {
        super(looper);
        presenterRef = new WeakReference<GaiaPresenter>(presenter);
      }

      @Override
      public void handleMessage(Message msg) {
        final GaiaPresenter presenter = presenterRef.get();
        if (null == presenter) {
          return;
        }
        //don't throw any exception
        try {
          presenter.handleServiceMessage(msg);
        } catch (Exception e) {
          // Catching here keeps one malformed message, such as a wrong msg.obj type, from ending
          // the work thread's loop.
          Logger2.errorWithThrowable(presenter.tag, "handleMessage: ", e);
        }
      }
    }

    /**
     * Receives MainGaiaManager's reports. By the log text, setVolume handles battery,
     * setBrightness RSSI, setEnabled charger state, setColor API version, setPower LED state,
     * setMode unsupported information and onStateChanged supported features. sendPacket is how the
     * manager writes to the service.
     */
    public MainGaiaManager.GaiaCallback gaiaListener = new MainGaiaManager.GaiaCallback() {

      // Raw battery value is scaled against 3700.
      @Override
      public void setVolume(int value) {
        // Integer scaling against 3700: a raw value of 1850 gives 100*1850/3700 = 50, and 4000
        // gives 108, which is clamped to 100. A negative raw value stays negative, is logged as
        // unknown and is still passed to listeners.
        int batteryPercentage = 100 * value / 3700;
        if (batteryPercentage > 100) {
          batteryPercentage = 100;
        }
        // Maximum battery value is 100 in percentage
        if (batteryPercentage >= 0) {
          Logger2.info(tag, "onGetBatteryLevel: value = " + batteryPercentage);
        } else {
          Logger2.info(tag, "onGetBatteryLevel: battery unknown");
        }

        for (GaiaPresenterListener listener : listeners) {
          listener.onBatteryLevel(batteryPercentage);
        }
      }

      @Override
      public void setBrightness(int value) {
        // Non-positive values are logged as a level and positive ones as unknown, but every value
        // goes to onRssiLevel.
        if (value <= 0) {
          Logger2.debug(tag, "onGetRSSILevel: " + value);
        } else {
          Logger2.debug(tag, "onGetRSSILevel: signal unknown");
        }

        for (GaiaPresenterListener listener : listeners) {
          listener.onRssiLevel(value);
        }
      }

      @Override
      public boolean sendPacket(byte[] data) {
        // False when no service is bound or the service's send fails.
        return gattService != null && gattService.sendData(data);
      }

      @Override
      public void setEnabled(boolean isOnCharger) {
        Logger2.debug(tag, "onChargerConnected: isChargerConnected: " + isOnCharger);
      }

      @Override
      public void setColor(int major, int minor, int patch) {
        String apiVersion = "API " + major + "." + minor + "." + patch;
        Logger2.debug(tag, "onGetAPIVersion: " + apiVersion);
      }

      @Override
      public void setPower(boolean isOn) {
        Logger2.debug(tag, "onGetLedControl: " + isOn);
      }

      @Override
      public void setMode(int state) {

        // Information types 1 to 4 are logged by name and any other type by number; nothing is
        // forwarded to listeners.
        switch (state) {
          case 1:
            Logger2.debug(tag, "onInformationNotSupported: battery: ");
            break;
          case 2:
            Logger2.debug(tag, "onInformationNotSupported: rssi: ");
            break;
          case 3:
            Logger2.debug(tag, "onInformationNotSupported: api version: ");
            break;
          case 4:
            Logger2.debug(tag, "onInformationNotSupported: led: ");
            break;
          default:
            Logger2.debug(tag, "onInformationNotSupported: " + state);
            break;
        }

      }

      @Override
      public void onStateChanged(int featureId) {
        // Feature ids 0 to 4 are logged by name, and other ids are ignored.
        switch (featureId) {
          case 0:
            Logger2.debug(tag, "onFeatureSupported: LED is enable");
            break;
          case 1:
            Logger2.debug(tag, "onFeatureSupported: EQUALIZER is enable");
            break;
          case 2:
            Logger2.debug(tag, "onFeatureSupported: TWS is enable");
            break;
          case 3:
            Logger2.debug(tag, "onFeatureSupported: REMOTE_CONTROL is enable");
            break;
          case 4:
            Logger2.debug(tag, "onFeatureSupported: UPGRADE is enable");
            break;
          default:
            break;
        }
      }

      @Override
      public void onSequenceDone() {
        // The application is ready to be used.
        Logger2.info(tag,
            "App is ready to be used: all GAIA features have been discovered.");
        for (GaiaPresenterListener listener : listeners) {
          listener.onAppReady();
        }
      }
    };

    public final void handleWorkMessage(Message msg) {

    }

    /**
     * Runs on the work thread through GaiaMessageHandler. Codes 0, 1 and 8 cast msg.obj to int,
     * and code 3 passes raw bytes to gaiaClient, which exists only after onServiceConnected. A
     * wrong type raises an exception that the handler catches and logs.
     */
    public final void handleServiceMessage(Message msg) {
      String whatStr;
      switch (msg.what) {
        case 0:
          final int state = (int) msg.obj;
          switch (state) {
            case BluetoothGatt.STATE_DISCONNECTED:
              whatStr = "DISCONNECTED";
              break;
            case BluetoothGatt.STATE_CONNECTED:
              whatStr = "CONNECTED";
              break;
            case BluetoothGatt.STATE_CONNECTING:
              whatStr = "CONNECTING";
              break;
            case BluetoothGatt.STATE_DISCONNECTING:
              whatStr = "DISCONNECTING";
              break;
            default:
              whatStr = "UNKNOWN";
          }
          Logger2.debug(tag, "Handle a message from Bluetooth service: " + "CONNECTION_STATE_HAS_CHANGED" + ": " + whatStr);
          // Only the final CONNECTED and DISCONNECTED states reach listeners; CONNECTING,
          // DISCONNECTING and unknown values are only logged.
          if (state == BluetoothGatt.STATE_DISCONNECTED) {
            for (GaiaPresenterListener listener : listeners) {
              listener.onDisconnected();
            }
          }
          if (state == BluetoothGatt.STATE_CONNECTED) {
            for (GaiaPresenterListener listener : listeners) {
              listener.onConnected();
            }
          }
          break;

        case 1:
          final int bondState = (int) msg.obj;
          switch (bondState) {
            case BluetoothDevice.BOND_BONDED:
              whatStr = "BONDED";
              break;
            case BluetoothDevice.BOND_BONDING:
              whatStr = "BONDING";
              break;
            default:
              whatStr = "BOND NONE";
          }
          Logger2.debug(tag, "Handle a message from Bluetooth service: " + "DEVICE_BOND_STATE_HAS_CHANGED" + ": " + whatStr);
          break;

        case 3:
          final byte[] receivedPush = (byte[]) msg.obj;
          gaiaClient.handleReceivedData(receivedPush);
          break;

        case 2:
          whatStr = "GATT_SUPPORT";
          Logger2.info(tag, "Handle a message from Bluetooth service: " + whatStr);
          break;

        // The GATT message type comes in arg1 and its payload in obj; onGattMessage handles it
        // before this log line runs.
        case 6:
          int type = msg.arg1;
          final Object value = msg.obj;
          onGattMessage(type, value);
          Logger2.debug(tag, "Handle a message from Bluetooth service: " + "GATT_MESSAGE" + " -> " + type);
          break;
        // The feature is in arg1 and its id in msg.obj, and both go to listeners unchanged.
        case 8:
          final int feature = msg.arg1;
          int featureId = (int) msg.obj;
          for (GaiaPresenterListener listener : listeners) {
            listener.onFeatureChanged(feature, featureId);
          }
          break;
        case 4:
          whatStr = "GAIA_READY";
          Logger2.info(tag, "Handle a message from Bluetooth service: " + whatStr);
          for (GaiaPresenterListener listener : listeners) {
            listener.onGaiaReady();
          }
          break;
        case 5:
          whatStr = "GATT_READY";
          Logger2.debug(tag, "Handle a message from Bluetooth service: " + whatStr);
          for (GaiaPresenterListener listener : listeners) {
            listener.onGattReady();
          }
          break;
        default:
          break;
      }
    }

    /**
     * use the gatt ble service, you must call {@link GaiaBleHub.GaiaPresenter#bindGaiaService()} first.
     * you can bind to the service over and over, it will do nothing if already binded to service.
     * @param context ble service.use the application context to be more safe.
     */
    public void init(Context context, Class<? extends BluetoothService> gattServiceClass) {
      // handler and messageHandler share the work thread's looper, so work messages and service
      // messages are handled one at a time, in order. The thread name includes hashCode so that
      // two presenters' threads can be told apart.
      this.context = context;
      this.gattServiceClass = gattServiceClass;
      workThread = new HandlerThread("gaia_ble_work_thread_" + hashCode());
      workThread.start();
      handler = new Handler(workThread.getLooper()) {
        @Override
        public void handleMessage(Message msg) {
          handleWorkMessage(msg);
        }
      };
      messageHandler = new GaiaMessageHandler(this, workThread.getLooper());
    }

    /**
     * Detaches the message handler before dropping the service, so the service stops posting to a
     * thread that is about to quit. It then unbinds, quits the thread and clears listeners, so
     * init must run again before rebinding.
     */
    public void release() {
      if (gattService != null) {
        gattService.removeHandler(messageHandler);
        gattService = null;
      }
      if (connection != null) {
        context.unbindService(connection);
        connection = null;
      }
      workThread.quitSafely();
      listeners.clear();
    }

    /**
     * Closes and detaches the old service and unbinds it, then clears both references, so that
     * bindGaiaService passes its null check and binds again. Reached from onServiceDisconnected.
     */
    public void rebind() {
      Logger2.debug(tag, "rebindGaia");
      if (gattService != null) {
        gattService.close();
        gattService.removeHandler(messageHandler);
        gattService = null;
      }
      if (connection != null) {
        context.unbindService(connection);
        connection = null;
      }
      bindGaiaService();
    }

    /**
     * Type 11 carries a GATT state that is only logged; type 2 carries an RSSI that goes through
     * setBrightness, so it reaches onRssiLevel like a GAIA report. Other types are ignored.
     */
    public final void onGattMessage(int type, Object value) {
      switch (type) {
        // GATT state changed
        case 11:
          int currentState = (int) value;
          switch (currentState) {
            case 1:
              Logger2.warn(tag, "onReceiveGattMessage: GattState.IN_USE_BY_SYSTEM: IN_USE_BY_SYSTEM");
              break;
            case 0:
              Logger2.warn(tag, "onReceiveGattMessage: GattState.DISCOVERING_SERVICES: " + "discovering_gatt_services");
              break;
          }
          break;
        // RSSI changed
        case 2:
          int mRssi = (int) value;
          gaiaListener.setBrightness(mRssi);
          break;
      }
    }

    /**
     * Connecting stores the service, attaches messageHandler, creates a new MainGaiaManager for
     * this binding, gives the service the work handler and only then notifies listeners. The
     * binder must be a BluetoothService.ServiceBinder.
     */
    public class BleServiceConnection implements ServiceConnection {

      @Override
      public void onServiceConnected(ComponentName name, IBinder service) {
        Logger2.debug(tag, "onServiceConnected: ");
        gattService = ((BluetoothService.ServiceBinder) service).getService();
        gattService.addHandler(messageHandler);
        gaiaClient = new MainGaiaManager(gaiaListener, 0);
        getGattBleService().setHandler(handler);

        for (GaiaPresenterListener listener : listeners) {
          listener.onServiceBound();
        }
      }


      @Override
      public void onServiceDisconnected(ComponentName name) {
        Logger2.debug(tag, "onServiceDisconnected: ");
        for (GaiaPresenterListener listener : listeners) {
          listener.onServiceUnbound();
        }
        rebind();
      }
    }
  }
}
