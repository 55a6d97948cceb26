/*
 * Runs a two-stage firmware update of an earbud pair from an Activity, driving an OtaUpgrader over
 * the GATT service that the shared GaiaBleHub presenter exposes. Pro+ devices first go through an
 * LE GATT handshake in gattCallback and an RFCOMM connection through GaiaClient and
 * DeviceConnectionViewModel, while other models register gaiaCallback and build the upgrader at
 * once. startOta sets up MTU and RWCP on a delayed Rx chain before streaming otaFile.
 * upgradeCallback maps each stage's 0–100 progress onto half of the overall bar and, when the
 * first stage finishes, triggers a second link and repeats. Progress, success, stall checks,
 * restarts and timeouts travel as message codes to OtaHandler on its own HandlerThread, which
 * forwards them to the UpgradeProgressListener held weakly in uiCallbackRef.
 */
package com.torsazo.companion.ticpod.ota.csr.twogen;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProviders;

import com.torsazo.companion.ticpod.core.network.model.CheckUpdateResponse;
import com.torsazo.log.Properties;
import com.qualcomm.qti.gaiaclient.repository.connection.Device;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Pair;

import app.core.Analytics5;
import app.core.AppContext;
import app.core.AppPreferences2;
import app.core.BaseTicpodActivity;
import app.core.BluetoothService;
import app.core.ConnectionViewState;
import app.core.DeviceConnectionViewModel;
import app.core.DeviceRegistry;
import app.core.DialogEvents;
import app.core.DialogStyles;
import app.core.DimensionUtils2;
import app.core.EventTracker;
import app.core.FastPairHost;
import app.core.Md5Utils;
import app.core.GaiaClient;
import app.core.LayoutIds;
import app.core.LocalBroadcastHelper;
import app.core.Logger2;
import app.core.OtaDialog;
import app.core.OtaDrawables;
import app.core.OtaGuideFragment;
import app.core.OtaStartFragment;
import app.core.OtaStrings;
import app.core.OtaSuccessFragment2;
import app.core.ThreadSchedulers;
import app.core.TicPodHelper;
import app.core.UpgradeProgressListener;
import app.core.ViewIds;
import app.core.WeakOwnerHandler;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import rx.Observable;

/**
 * 第二代 ota 界面···
 */
public class Ticpod2OtaActivity extends BaseTicpodActivity {

    /**
     * Created lazily by initGaiaClient on the Pro+ path and released and nulled by
     * unInitGaiaClient in onDestroy.
     */
    public GaiaClient gaiaClient;
    /**
     * Read from the "param2" extra; its name selects the device type key, and its address keys the
     * stored "_OTA" version and the LE GATT connection.
     */
    public BluetoothDevice targetDevice;
    public boolean isPrimary;
    /**
     * LE connection opened by triggerProPlusOta; each new call closes the previous one first, and
     * onDestroy disconnects and closes whatever is left.
     */
    public BluetoothGatt gatt;
    /**
     * Classic device taken from the latest scan broadcast; its address keys the per-device
     * "_OTA_SINGLE" version read by getSingleVersion and written by saveSingleOtaVersion.
     */
    public BluetoothDevice connectedDevice;

    /**
     * Static, so it can be read without an instance: true from onCreate until the end of
     * onDestroy.
     */
    public static boolean running;

    /**
     * Runs on handlerThread rather than the main thread, so handleMessage and everything posted
     * here, including gattCallback's onNotificationEnabled and retryConnect, execute on that
     * thread.
     */
    public OtaHandler handler;
    public HandlerThread handlerThread;
    /**
     * Set by every dialog show and not cleared in this class; reportUpgradeSuccess reports "0"
     * when it is true and "1" otherwise.
     */
    public boolean dialogShowing;

    public AlertDialog upgradeErrorDialog;
    public AlertDialog inCaseDialog;

    /**
     * Last MTU reported by the upgrader. It is reset to 23 on disconnect, Bluetooth off and stage
     * finish, so the next startOta chain sees a value other than 64 and asks for 64 again.
     */
    public int mtuSize;
    public GaiaBleHub.GaiaPresenter otaManager = GaiaBleHub.getInstance().getPresenter();

    public EventTracker eventTracker = Analytics5.getTracker();
    /**
     * Mirrors onRwcpEnabled and is reset together with mtuSize, so startOta enables RWCP again
     * after any link loss or finished stage.
     */
    public boolean rwcpEnabled;
    public PairFilterDevice scanDevice;
    public CheckUpdateResponse updateResponse;
    public ProgressDialog progressDialog;
    /**
     * Posted for 60 s on the main handler by showConnectProgress and removed by
     * dismissProgressDialog; if it fires, the spinner closes and the timeout dialog appears.
     */
    public Runnable connectTimeoutTask = this::onConnectTimeout;
    public OtaDialog finishDialog;
    /**
     * Holds the pending startOta chain so cleanupUpgrader can cancel it before the upgrader it
     * carries is released.
     */
    public rx.Subscription upgradeSubscription;

    /**
     * Becomes true on the first notification from the handshake characteristic. While true,
     * gattCallback stops reconnecting and onCaseClosed ignores repeats; triggerProPlusOta sets it
     * back to false.
     */
    public boolean caseClosed;
    public OtaDialog connectTimeoutDialog;
    public OtaDialog confirmDialog;
    public OtaDialog continueDialog;
    public TextView statusText;
    public DeviceConnectionViewModel connectionViewModel;

    /**
     * Last step from onUpgradeStepChanged, written on upgrader callback threads and read in
     * onGaiaReady and onRwcpSupported, hence volatile; finish and error reset it to 0.
     */
    public volatile int upgradeStep = 0;
    /**
     * Last one-decimal progress posted as message 255, stored on the stage's own 0–100 scale, so
     * for a first-stage 37.4 it holds 37.4 while the posted value is 18.7.
     */
    public double lastReportedProgress = 0;
    public long startTimeMillis = -1;
    public long endTimeMillis = -1;
    public int preVersion;
    public int newVersion;
    /**
     * A single thread, so the battery read loop and the later callback removal run in submission
     * order; onDestroy shuts it down with shutdownNow.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public WeakReference<UpgradeProgressListener> uiCallbackRef;
    public File otaFile;
    public DecimalFormat progressFormat;

    /**
     * Pro+ handshake: connect over LE, discover services, write one byte to a fixed
     * characteristic, and treat its first notification as the case-closed signal.
     */
    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            Logger2.debug("Ticpod2OtaActivity", "onConnectionStateChange newState = " + newState);
            // Acts only for Pro+ and before the case is reported closed. A connected state starts
            // service discovery; any other state retries triggerProPlusOta after 1 s on the
            // handler thread, which closes this gatt and opens a new one.
            if (isProPlus() && !caseClosed) {
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    gatt.discoverServices();
                } else {
                    handler.postDelayed(this::retryConnect, 1000);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            Logger2.debug("Ticpod2OtaActivity", "onServiceDiscovered status = " + status);
            // Looks up a fixed service and characteristic and writes the single byte 1; the result
            // comes back in onCharacteristicWrite.
            BluetoothGattService service = gatt.getService(UUID.fromString("00008868-0000-1000-8000-00805f9b34fb"));
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString("00008892-0000-1000-8000-00805f9b34fb"));
            characteristic.setValue(new byte[]{1});
            gatt.writeCharacteristic(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            UUID uuid = characteristic.getUuid();
            Logger2.debug("Ticpod2OtaActivity", "onCharacteristicWrite status = " + status + ", uuid = " + uuid);
            // Only a successful write to that same characteristic enables local notifications for
            // it and then, on the handler thread, dismisses the connect spinner and cancels its 60
            // s timeout.
            if (status == BluetoothGatt.GATT_SUCCESS && "00008892-0000-1000-8000-00805f9b34fb".equals(uuid.toString())) {
                gatt.setCharacteristicNotification(characteristic, true);
                handler.post(this::onNotificationEnabled);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            UUID uuid = characteristic.getUuid();
            Logger2.debug("Ticpod2OtaActivity", "onCharacteristicChanged, uuid = " + uuid);
            // The first notification from the characteristic turns notifications off again and
            // calls onCaseClosed, so the guide fragment is told once per handshake.
            if ("00008892-0000-1000-8000-00805f9b34fb".equals(uuid.toString())) {
                gatt.setCharacteristicNotification(characteristic, false);
                onCaseClosed();
            }
        }

        private void onNotificationEnabled() {
            dismissProgressDialog();
        }

        private void retryConnect() {
            triggerProPlusOta();
        }
    };

    /**
     * Registered for local broadcasts in initViews and unregistered in onDestroy.
     */
    public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A scan-info broadcast with a non-null device replaces scanDevice and connectedDevice
            // and tells a visible guide fragment that a device was found; a null extra is ignored.
            if ("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO".equals(intent.getAction())) {
                PairFilterDevice device = intent.getParcelableExtra("fast_pair_device");
                if (device != null) {
                    Logger2.debug("Ticpod2OtaActivity", "onReceive: " + device);
                    scanDevice = device;
                    connectedDevice = device.classicDevice;
                    OtaGuideFragment fragment = findFragment(OtaGuideFragment.class);
                    if (fragment != null) {
                        fragment.onDeviceFound();
                    }
                }
            } else if ("action.BLE_DEVICE_DISCONNECTED".equals(intent.getAction())
                    && isProPlus()) {
                Logger2.debug("Ticpod2OtaActivity", "ble device disconnected");
                // For Pro+, a BLE disconnect leads 2 s later to initGaiaClient on the main
                // handler, which connects RFCOMM; this is how onCreate's Pro+ branch continues
                // after asking the BLE link to drop.
                AppContext.mainHandler().postDelayed(this::reconnectGaia, 2000);
            }
        }

        private void reconnectGaia() {
            initGaiaClient();
        }
    };

    public BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // A missing EXTRA_STATE reads as ERROR and falls into the default branch, doing
                // nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        Logger2.info("Ticpod2OtaActivity", "bluetooth OFF");
                        // On Bluetooth off the negotiated link state is discarded, the upgrader is
                        // rebuilt from the presenter's current GATT service (none if it has no
                        // instance), and a present UI listener gets onError.
                        rwcpEnabled = false;
                        mtuSize = 23;
                        renewUpgrader();
                        if (uiCallbackRef != null && uiCallbackRef.get() != null) {
                            uiCallbackRef.get().onError();
                        }
                        break;

                    case BluetoothAdapter.STATE_ON:
                        Logger2.info("Ticpod2OtaActivity", "bluetooth ON");
                        break;

                    default:
                        break;
                }
            }
        }
    };

    /**
     * Built by createUpgrader, replaced by renewUpgrader and released by cleanupUpgrader; stays
     * null when the presenter has no GATT service, and the chain steps check for that.
     */
    public OtaUpgrader upgrader;

    /**
     * Registered only by the non-Pro+ branch of onCreate and removed in onDestroy.
     */
    public GaiaBleHub.GaiaPresenterListener gaiaCallback = new GaiaBleHub.GaiaPresenterListener() {

        @Override
        public void onConnected() {
            // A reconnection cancels the 120 s failure timeout (250) armed by onDisconnected.
            handler.removeMessages(250);
            Logger2.info("Ticpod2OtaActivity", "onConnected: " + connectedDevice);
        }

        @Override
        public void onDisconnected() {
            Logger2.info("Ticpod2OtaActivity", "onDisconnect: ");
            // A disconnect drops MTU and RWCP state and cancels the stall check (253), since
            // progress cannot move. Unless the update has finished, it arms 250, which calls
            // onFailure after 120 s unless onConnected arrives first.
            rwcpEnabled = false;
            mtuSize = 23;
            handler.removeMessages(253);
            if (!upgradeFinished) {
                OtaHandler.postTimeout(handler);
            }
        }

        @Override
        public void onServiceBound() {
            // The pair service rebinds after sendRfcommTrigger built an upgrader on the link; that
            // one is released, so that only one upgrader answers the earbuds.
            renewUpgrader();
            Logger2.info("Ticpod2OtaActivity", "onGAIAGATTBLEServiceConnected: ");
        }

        @Override
        public void onGaiaReady() {
            Logger2.info("Ticpod2OtaActivity", "onGaiaReady: ");
            // In the second stage GAIA readiness starts streaming directly. In the first stage,
            // with a live UI listener and no step in progress, it reads the battery once per
            // activity and calls onNext, leaving the start to the UI.
            if (secondStage) {
                BluetoothService service = otaManager.getGattServiceInstance();
                if (service != null && service.isReady()) {
                    startOta();
                }
            } else if (uiCallbackRef != null && uiCallbackRef.get() != null && upgradeStep == 0) {
                if (!batteryReceived) {
                    onBatteryReadStart();
                }
                uiCallbackRef.get().onNext();
            }
        }

        @Override
        public void onGattStatusChanged(int status, int newConnectionState) {
            Logger2.debugFormat("Ticpod2OtaActivity", "onGattStatusChanged: %d, %d", status, newConnectionState);
            Logger2.debug("Ticpod2OtaActivity", "onGattStatusChanged upgrade: " + progress);
            // A life broadcast goes out only in upgrade mode, for connection state 8, with
            // progress strictly between 0 and 99; progress of 0 or at least 99 sends nothing.
            if (otaManager.isInUpgradeMode()
                    && 8 == newConnectionState) {
                if ((progress > 0) && (progress < 99d)) {
                    Ticpod2OtaActivity.this.sendLifeBroadcast();
                }
            }
        }
    };

    /**
     * Whole-number part of the last stage progress that produced a 249 step message.
     */
    public int lastWholeProgress;
    public boolean upgradeStarting;
    /**
     * True once finishUpgradeCheck has started streaming and armed the stall check; cleared on
     * finish and error. While false, entering step 0 sends a life broadcast.
     */
    public boolean timeoutArmed;
    /**
     * Set by markSecondStage and not cleared in this class. It selects the 50–100 progress mapping
     * and what onGaiaReady, onUpgradeFinished and isAlreadyUpgraded do.
     */
    public boolean secondStage;
    /**
     * Set only by reportUpgradeSuccess; it makes startOta return early and stops onDisconnected
     * from arming the failure timeout.
     */
    public boolean upgradeFinished;
    public OtaUpgrader.OtaUpgradeListener upgradeCallback =
            new OtaUpgrader.OtaUpgradeListener() {

                // One budget of 5 shared by all retriable error codes, refilled only when a stage
                // finishes; once it reaches 0, every error takes the dialog branch.
                public int retriesLeft = 5;

                @Override
                public void onUpgradeFinished(BluetoothDevice fromDevice) {
                    Logger2.info("Ticpod2OtaActivity", "onUpgradeFinished: " + secondStage);
                    // Stage end clears step, progress, link state and pending stall and restart
                    // messages, then records the single-device version. The second stage
                    // finalizes; the first schedules the second link 3 s later and jumps the bar
                    // to 50.
                    upgradeStep = 0;
                    retriesLeft = 5;
                    resetProgressValues();
                    rwcpEnabled = false;
                    mtuSize = 23;
                    handler.removeMessages(253);
                    handler.removeMessages(252);
                    timeoutArmed = false;
                    saveSingleOtaVersion();
                    if (secondStage) {
                        otaManager.setMode(2);
                        sendGaiaBroadcast(false);
                        saveOtaVersion();
                        reportUpgradeSuccess();
                        sendLifeBroadcast();
                    } else {
                        scheduleUpgradeStart();
                        markSecondStage();
                    }
                }

                @Override
                public void onMtuUpdated(int newMtu) {
                    Logger2.info("Ticpod2OtaActivity", "onMtuUpdated: " + newMtu);
                    mtuSize = newMtu;
                }

                @Override
                public void onUpgradeError(String errorCode, String errorMsg) {
                    resetProgressValues();
                    upgradeStep = 0;
                    timeoutArmed = false;
                    // Six codes are retried while budget remains, and 0x0011 also resets the
                    // stored device for this type first. For example, a third 0x0023 leaves
                    // retriesLeft at 2. retryOta only clears a queued restart and sends a life
                    // broadcast 2 s later.
                    if ("0x0023".equals(errorCode) && retriesLeft > 0) {
                        retriesLeft--;
                        retryOta();
                    } else if ("0x001E".equals(errorCode) && retriesLeft > 0) {
                        retriesLeft--;
                        retryOta();
                    } else if ("0x0032".equals(errorCode) && retriesLeft > 0) {
                        retriesLeft--;
                        retryOta();
                    } else if ("0x0066".equals(errorCode) && retriesLeft > 0) {
                        retriesLeft--;
                        retryOta();
                    } else if ("0x0080".equals(errorCode) && retriesLeft > 0) {
                        retriesLeft--;
                        retryOta();
                    } else if ("0x0011".equals(errorCode) && retriesLeft > 0) {
                        TicPodHelper.resetDevice(getDeviceTypeKey());
                        retriesLeft--;
                        retryOta();
                    } else {
                        // Any other code, or any code once the budget is spent: the delayed life
                        // broadcast still goes out, timers are cleared, upgradeErrorDialog is
                        // shown and event 1 is tracked.
                        retryOta();
                        handler.removeMessages(253);
                        handler.removeMessages(252);
                        upgradeErrorDialog.show();
                        dialogShowing = true;
                        eventTracker.trackEvent(getModule(), getEventName(1),
                                0, 0, null, null);
                    }
                }

                @Override
                public void onRwcpSupported(boolean enabled) {
                    Logger2.debugFormat("Ticpod2OtaActivity", "rwcpSupported: %d, %b", upgradeStep, enabled);
                    // Only step 3 without RWCP schedules the delayed life broadcast; other steps
                    // just log.
                    if (!enabled && upgradeStep == 3) {
                        scheduleConnectCheck();
                    }
                }

                @Override
                public void onUpgradeStepChanged(int step) {
                    Logger2.info("Ticpod2OtaActivity", "onUpgradeStepHasChanged: " + step);
                    // Any step change cancels the pending stall check and restart, because it
                    // shows the upgrade is still moving.
                    handler.removeMessages(253);
                    handler.removeMessages(252);
                    upgradeStep = step;
                    // The first stage entering step 0 resets the UI to 0, switches the presenter
                    // to mode 1 and tracks the begin event with both version numbers.
                    if (!secondStage && step == 0) {
                        OtaHandler.postStepValue(handler, 0);
                        OtaHandler.postProgressValue(handler, 0.0);
                        otaManager.setMode(1);

                        Properties props = new Properties();
                        props.put("pre_version", preVersion);
                        props.put("now_version", newVersion);
                        eventTracker.trackEvent(getModule(), getEventName(6), 0, 0, null, props);
                    }

                    if (!timeoutArmed && step == 0) {
                        sendLifeBroadcast();
                    }
                }

                @Override
                public void onRwcpEnabled(boolean enabled) {
                    Logger2.info("Ticpod2OtaActivity", "onRwcpEnabled: " + enabled);
                    rwcpEnabled = enabled;
                }

                @Override
                public void onUpgradeInterrupted() {
                    handler.removeMessages(253);
                    handler.removeMessages(252);
                    scheduleConnectCheck();
                }

                @Override
                public void onProgress(double progress) {
                    // Progress after destroy is dropped, because the handler thread has already
                    // quit.
                    if (isDestroyed()) {
                        return;
                    }
                    Ticpod2OtaActivity.this.progress = progress;
                    // A step message goes out only when the whole percent rises. For example,
                    // 37.46 gives 37, which is posted as (int) 18.5 = 18 in the first stage or
                    // (int) 68.5 = 68 in the second.
                    int wProgress = (int) progress;
                    if (wProgress > lastWholeProgress) {
                        lastWholeProgress = wProgress;
                        if (secondStage) {
                            OtaHandler.postStepValue(handler, (int) (wProgress * 0.5 + 50.0));
                        } else {
                            OtaHandler.postStepValue(handler, (int) (wProgress * 0.5));
                        }
                    }

                    // progressFormat floors to one decimal: 37.46 becomes 37.4. It is posted only
                    // if above lastReportedProgress, then halved and formatted again: 18.7 in the
                    // first stage, 68.7 in the second.
                    double dProgress = Double.parseDouble(progressFormat.format(progress));
                    if (dProgress > lastReportedProgress) {
                        lastReportedProgress = dProgress;
                        if (secondStage) {
                            dProgress = Double.parseDouble(progressFormat.format(dProgress * 0.5 + 50.0));
                            OtaHandler.postProgressValue(handler, dProgress);
                        } else {
                            dProgress = Double.parseDouble(progressFormat.format(dProgress * 0.5));
                            OtaHandler.postProgressValue(handler, dProgress);
                        }
                    }
                }

                @Override
                public void onUpgradeStartResult(boolean started) {
                    // A refused start clears stall and restart messages and schedules the delayed
                    // life broadcast.
                    if (!started) {
                        handler.removeMessages(253);
                        handler.removeMessages(252);
                        scheduleConnectCheck();
                    }
                }

            };
    /**
     * Set by the first battery payload of at least 2 bytes and not cleared here, so onGaiaReady
     * starts a battery read only until one succeeds.
     */
    public boolean batteryReceived;
    /**
     * Latest raw progress of the current stage; message 253 compares it with the value captured
     * when the check was armed.
     */
    public double progress;
    /**
     * Listener for the characteristic named by these two UUIDs; it is attached only for the span
     * of one onBatteryReadStart.
     */
    public GaiaGattBleService.CharacteristicListener batteryCallback = new GaiaGattBleService.CharacteristicListener(
            "0000180f-0000-1000-8000-00805f9b34fb",
            "00002a19-0000-1000-8000-00805f9b34fb") {
        @Override
        public void onRead(byte[] data, int status) {
            // Payloads shorter than 2 bytes are ignored. The first two bytes, as signed values,
            // become left and right, and are copied into scanDevice when a scan device has been
            // received.
            if (data != null && data.length >= 2) {
                batteryReceived = true;
                ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
                byte left = buffer.get();
                byte right = buffer.get();
                Logger2.infoFormat("Ticpod2OtaActivity",
                        "onCharacteristicRead: L = %d, R = %d", left, right);
                if (scanDevice != null) {
                    scanDevice.power1 = left;
                    scanDevice.power2 = right;
                    Logger2.infoFormat("Ticpod2OtaActivity",
                            "onCharacteristicRead: power1 = %d, power2 = %d", left, scanDevice.power2);
                }
            }
        }
    };

    public Ticpod2OtaActivity() {
        // Locale.US gives '.' as the separator, so Double.parseDouble in onProgress can read the
        // output. Lowering the maximum to one fraction digit also lowers the pattern's minimum of
        // six, so output always has one decimal ("0.0", "37.4"). FLOOR turns 99.99 into 99.9, not
        // 100.0.
        progressFormat = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
        progressFormat.setMaximumFractionDigits(1);
        progressFormat.setGroupingSize(0);
        progressFormat.setRoundingMode(RoundingMode.FLOOR);
    }

    /**
     * Maps tracking ids to event names: 1 and 4 give box_3, 2 gives box_2, 3 gives box_1, 5 gives
     * success and 6 gives begin. The Pro variant is chosen by isPro, except 6, which uses
     * isProModel; unknown ids give "pro_ota_box_3".
     */
    public String getEventName(Integer id) {
        switch (id) {
            case 1:
            case 4:
                return isPro() ? "pro_ota_box_3" : "standard_ota_box_3";

            case 2:
                return isPro() ? "pro_ota_box_2" : "standard_ota_box_2";

            case 3:
                return isPro() ? "pro_ota_box_1" : "standard_ota_box_1";

            case 5:
                return isPro() ? "pro_ota_success" : "standard_ota_success";

            case 6:
                return isProModel() ? "pro_ota_begin" : "standard_ota_begin";

            default:
                return "pro_ota_box_3";
        }
    }

    /**
     * Does nothing without targetDevice. Otherwise it closes any previous GATT, opens a new LE
     * connection with autoConnect false, re-arms case detection and shows the spinner with its 60
     * s timeout; it runs on every resume and on gattCallback's retry.
     */
    public void triggerProPlusOta() {
        Logger2.debug("Ticpod2OtaActivity", "triggerProPlusOta");
        if (targetDevice != null) {
            if (gatt != null) {
                gatt.close();
            }
            gatt = targetDevice.connectGatt(this,
                    false,
                    gattCallback,
                    BluetoothDevice.TRANSPORT_LE);
            caseClosed = false;
            Logger2.debugFormat("Ticpod2OtaActivity", "Try to connect gatt with device %s",
                    targetDevice.getName());
            showConnectProgress();
        }
    }

    /**
     * Runs on the background chain after its delay and checks mtuSize again, since onMtuUpdated
     * may have arrived in the meantime.
     */
    private void setMtuIfNeeded(OtaUpgrader upgrader) {
        if (mtuSize != 64) {
            if (upgrader != null) {
                upgrader.setMtu(64);
            }
        }
    }

    /**
     * The only step that can turn the flag false: when RWCP is not yet enabled, enableRwcp's
     * result replaces it; otherwise it keeps its initial true.
     */
    private void checkRwcpSupport(AtomicBoolean rwcpSupported, OtaUpgrader upgrader) {
        if (!rwcpEnabled) {
            if (upgrader != null) {
                rwcpSupported.set(upgrader.enableRwcp(true));
            }
        }
    }

    /**
     * Last chain step. With RWCP usable and an upgrader present, it clears progress, starts
     * streaming otaFile and arms the 5 s stall check; a refusal schedules the delayed life
     * broadcast instead. Either way upgradeStarting is released.
     */
    private void finishUpgradeCheck(AtomicBoolean rwcpSupported, OtaUpgrader upgrader) {
        if (rwcpSupported.get()) {
            if (upgrader != null) {
                resetProgressValues();
                upgrader.startUpgrade(otaFile);
                sendProgressTimeout(); // 发送更新的超时检测
                timeoutArmed = true;
            }
        } else {
            scheduleConnectCheck();
        }
        upgradeStarting = false;
    }

    /**
     * Zeroes progress and both thresholds, so onProgress posts again from the first percent of the
     * next run.
     */
    public final void resetProgressValues() {
        progress = 0;
        lastWholeProgress = 0;
        lastReportedProgress = 0;
    }

    /**
     * Re-triggers the link on every resume: the Pro+ GATT handshake, or the GAIA BLE trigger plus
     * primary address for other models.
     */
    public void onResumeState() {
        if (isProPlus()) {
            triggerProPlusOta();
        } else if (isPrimary) {
            sendGaiaBroadcast(true);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeState();
    }

    /**
     * With the update already finished, success is reported again, sending 254 and tracking the
     * success event once more; otherwise startOta applies its usual guards.
     */
    public void resumeOta() {
        if (upgradeFinished) {
            reportUpgradeSuccess();
        } else {
            startOta();
        }
    }

    private void onConnectTimeout() {
        Logger2.debug("Ticpod2OtaActivity", "Timeout for connecting device.");
        dismissProgressDialog();
        showConnectTimeoutDialog();
    }

    /**
     * Only a finished connection attempt dismisses the spinner; in-progress states leave it and
     * its 60 s timeout running.
     */
    private void onConnectionChanged(ConnectionViewState uiState) {
        Logger2.debugFormat("Ticpod2OtaActivity",
                "update connection data isProgress = %b, isDone = %b",
                uiState.isInProgress(),
                uiState.isDone());
        if (uiState.isDone()) {
            dismissProgressDialog();
        }
    }

    /**
     * Needs a non-null targetDevice. State observation starts before connect, so the first state
     * change is not missed.
     */
    private void connectRfcomm() {
        connectionViewModel.observeStates(this, this::onConnectionChanged);
        Logger2.debugFormat("Ticpod2OtaActivity", "Try to connect rfcomm with device %s",
                targetDevice.getName());
        connectionViewModel.connect(this,
                new Device(targetDevice));
        showConnectProgress();
    }

    /**
     * Reuses one dialog. Each call restarts the 60 s timeout, so it counts from the latest call.
     */
    public final void showConnectProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        AppContext.mainHandler().removeCallbacks(connectTimeoutTask);
        AppContext.mainHandler().postDelayed(connectTimeoutTask, 60000);
    }

    /**
     * Nulls the dialog so the next show builds a fresh one, and cancels the timeout even when no
     * dialog existed.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        AppContext.mainHandler().removeCallbacks(connectTimeoutTask);
    }

    @DialogEvents
    public Pair<String, String> getUpgradeTexts(Boolean success) {
        if (isPro()) {
            return success ? DialogEvents.EVENTS.proConfirm() : DialogEvents.EVENTS.proCancel();
        } else {
            return success ? DialogEvents.EVENTS.standardConfirm() : DialogEvents.EVENTS.standardCancel();
        }
    }

    /**
     * The GIF runs only while the dialog is visible, starting on show and stopping on dismiss. If
     * it fails to load, the dialog is returned without the animation and without those listeners.
     */
    public final AlertDialog createInCaseDialog(DialogInterface.OnClickListener okListener,
                                                DialogInterface.OnClickListener cancelListener) {
        View content = View.inflate(this, LayoutIds.dialogInCase, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(content)
                .setPositiveButton(OtaStrings.inCaseContinue, okListener)
                .setNegativeButton(OtaStrings.inCaseCancel, cancelListener)
                .create();
        try {
            GifDrawable gifDrawable = new GifDrawable(getResources(), OtaDrawables.inCaseGif);
            gifDrawable.setLoopCount(0);
            GifImageView imageView = content.findViewById(ViewIds.gifImage);
            imageView.setImageDrawable(gifDrawable);
            alertDialog.setOnDismissListener(di -> stopGif(gifDrawable, di));
            alertDialog.setOnShowListener(di -> startGif(gifDrawable, di));
        } catch (IOException e) {
            Logger2.error("Ticpod2OtaActivity", "alertIncase: ", e);
        }
        return alertDialog;
    }

    public static void stopGif(GifDrawable gifDrawable, DialogInterface di) {
        gifDrawable.stop();
    }

    public static void startGif(GifDrawable gifDrawable, DialogInterface di) {
        gifDrawable.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("Ticpod2OtaActivity", "onCreate: ");
        running = true;
        setContentView(LayoutIds.activityOta);
        // The handler exists before any callback or receiver can post to it; the thread name
        // includes hashCode so each instance gets its own.
        handlerThread = new HandlerThread("Ticpod2OtaActivity" + hashCode());
        handlerThread.start();
        handler = new OtaHandler(this, handlerThread.getLooper());

        connectionViewModel = ViewModelProviders.of(this).get(DeviceConnectionViewModel.class);
        initActionBar();
        loadIntentData();
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        if (isProPlus()) {
            // 如果在传入一个连接的设备做升级，那么首先是要确保 gaia 的链路建立了，然后进行升级操作···
            boolean isBleConnected = DeviceRegistry.INSTANCE.getConnectedDevices().containsKey(targetDevice.getAddress());
            Logger2.debugFormat("Ticpod2OtaActivity", "isBleConnected = %b", isBleConnected);
            // If the BLE link is already up, it is asked to drop, and scanReceiver continues with
            // initGaiaClient when the disconnect broadcast arrives; otherwise RFCOMM setup starts
            // at once. The spinner shows in both cases.
            if (isBleConnected) {
                Intent intent = new Intent("action.DISCONNECT_BLE_DEVICE");
                intent.putExtra("params", targetDevice);
                LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            } else {
                initGaiaClient();
            }
            showConnectProgress();
        } else {
            // Non-Pro+ models listen to the presenter, set mode 2 and build the upgrader from its
            // current GATT service straight away.
            otaManager.addListener(gaiaCallback);
            otaManager.setMode(2);
            createUpgrader();
        }

        requestPermissions(new String[]{
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
        initViews();
    }

    /**
     * Creates the client only once, but posts connectRfcomm on the main handler on every call, so
     * each BLE disconnect causes another connect attempt.
     */
    public void initGaiaClient() {
        if (gaiaClient == null) {
            Logger2.debug("Ticpod2OtaActivity", "initGaiaClient");
            gaiaClient = new GaiaClient(this);
            gaiaClient.init();
        }
        AppContext.mainHandler().post(this::connectRfcomm);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            sendFastPairBroadcast(isPrimary);
        }
    }

    /**
     * Returns "" on any failure, including a null file; the result is used only in
     * loadIntentData's log line.
     */
    public final String calculateMd5(File otaFile) {
        String md5;
        try {
            md5 = Md5Utils.fileMd5(otaFile);
        } catch (Exception e) {
            md5 = "";
            Logger2.errorFormat("Ticpod2OtaActivity", "error calculate md5 for file %s", otaFile);
        }
        return md5;
    }

    /**
     * Teardown: mode 2, stop the handler thread and executor, unregister receivers, tell the pair
     * service to stop GAIA BLE for the primary, drop messages and listener, close GATT, release
     * the client, upgrader and spinner, then clear running.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger2.debug("Ticpod2OtaActivity", "onDestroy: ");
        otaManager.setMode(2);
        handlerThread.quitSafely();
        executor.shutdownNow();
        unregisterReceiver(bluetoothStateReceiver);
        if (isPrimary) {
            sendGaiaBroadcast(false);
        }
        removeAllMessages();
        otaManager.removeListener(gaiaCallback);
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        unInitGaiaClient();
        cleanupUpgrader();
        dismissProgressDialog();
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(scanReceiver);
        running = false;
    }

    public void unInitGaiaClient() {
        if (gaiaClient != null) {
            Logger2.debug("Ticpod2OtaActivity", "unInitGaiaClient");
            gaiaClient.release();
            gaiaClient = null;
        }
    }

    /**
     * Static so the chain can use it as a method reference; a null upgrader is skipped.
     */
    public static void resumeUpgrade(OtaUpgrader upgrader) {
        if (upgrader != null) {
            upgrader.resume();
        }
    }

    /**
     * Also cancels a pending start chain; upgradeStarting is cleared only when a live subscription
     * is actually cancelled.
     */
    public final void cleanupUpgrader() {
        if (upgrader != null) {
            upgrader.stopUpgrade();
            upgrader.release();
            upgrader = null;
        }
        if (upgradeSubscription != null && !upgradeSubscription.isUnsubscribed()) {
            upgradeSubscription.unsubscribe();
            upgradeStarting = false;
        }
    }

    /**
     * Reads the same extra keys that launch writes.
     */
    public final void loadIntentData() {
        updateResponse = (CheckUpdateResponse) getIntent().
                getSerializableExtra("param");
        targetDevice = getIntent().getParcelableExtra("param2");
        otaFile = (File) getIntent().getSerializableExtra("ota_file");
        // Models other than the Pro+ (RFCOMM) update over the pair service's GAIA BLE link, with
        // targetDevice as its primary earbud.
        isPrimary = !isProPlus();
        Logger2.debug("Ticpod2OtaActivity", "loadIntentData: " + updateResponse);
        Logger2.debugFormat("Ticpod2OtaActivity", "loadIntentData: %s, length: %d, md5: %s", otaFile == null ? "null" :
                        otaFile.toString(),
                otaFile == null ? 0L : otaFile.length(),
                calculateMd5(otaFile));
    }

    /**
     * Does not call startOta itself: it only clears a queued restart (252) and schedules a life
     * broadcast 2 s later.
     */
    public final void retryOta() {
        handler.removeMessages(252);
        scheduleConnectCheck();
    }

    public final void initViews() {
        // The retry button tracks and calls retryOta; cancel tracks and finishes the activity.
        upgradeErrorDialog = new AlertDialog.Builder(this)
                .setTitle(OtaStrings.upgradeErrorTitle)
                .setMessage(OtaStrings.upgradeErrorMessage)
                .setPositiveButton(OtaStrings.retry,
                        (dialog, which) -> onRetryUpgrade(dialog, which))
                .setNegativeButton(OtaStrings.cancel,
                        (dialog, which) -> onDialogCancel(dialog, which))
                .create();

        statusText = (TextView) findViewById(ViewIds.statusText);

        // With no response the start fragment shows. Otherwise hex versions are compared, so
        // stored "0105" (261) against new "0106" (262) shows the second fragment; an unparseable
        // or missing stored value leaves newFound true, which also shows it.
        if (updateResponse == null) {
            showStartFragment();
        } else {
            boolean newFound = true;
            try {
                newVersion = getNewVersionNumber();
                preVersion = Integer.parseInt(
                        getStoredVersionKey(),
                        16);
                newFound = newVersion > preVersion;
            } catch (Exception ignored) {
            }
            if (newFound) {
                showSecondFragment();
            } else {
                showStartFragment();
            }
        }

        // Tapping the status text clears it. The scan and disconnect actions registered here are
        // the ones scanReceiver handles.
        statusText.setOnClickListener(this::clearStatusText);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO");
        filter.addAction("action.BLE_DEVICE_DISCONNECTED");
        LocalBroadcastHelper.getInstance(this).registerReceiver(scanReceiver, filter);
    }

    /**
     * Adds the fragment only when none is present, so repeated calls do not stack copies.
     */
    public final void showStartFragment() {
        OtaStartFragment fragment = findFragment(OtaStartFragment.class);
        if (fragment == null) {
            replaceFragment(ViewIds.fragmentContainer, OtaStartFragment.newInstance(deviceType));
        }
    }

    /**
     * Same guard as showStartFragment: one instance at most.
     */
    public final void showSecondFragment() {
        OtaSuccessFragment2 fragment = findFragment(OtaSuccessFragment2.class);
        if (fragment == null) {
            replaceFragment(ViewIds.fragmentContainer, OtaSuccessFragment2.
                    newInstance(deviceType));
        }
    }

    /**
     * Shows the in-case dialog, built once and kept, marks a dialog as shown and tracks event 2;
     * the width is set from 282 dp after show.
     */
    public void showUpgradeErrorDialog() {
        int dialogWidth = DimensionUtils2.dpToPx(282.0F);
        if (inCaseDialog == null) {
            inCaseDialog = createInCaseDialog(
                    (dialog, which) -> onContinueClicked(dialog, which),
                    (dialog, which) -> onCancelExitClicked(dialog, which));
            inCaseDialog.setCanceledOnTouchOutside(false);
        }
        inCaseDialog.show();
        dialogShowing = true;
        eventTracker.trackEvent(getModule(), getEventName(2), 0, 0, null, null);
        Window window = inCaseDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = dialogWidth;
            window.setAttributes(params);
        }
    }

    private void clearStatusText(View view) {
        statusText.setText("");
    }

    /**
     * Tells the pair service to start or stop GAIA BLE; when starting, it also sends
     * targetDevice's address as the primary, so targetDevice must be non-null then.
     */
    public final void sendGaiaBroadcast(boolean trigger) {
        Intent intent = new Intent("com.torsazo.ticpods2gen.ACTION_TRIGGER_GAIA_BLE");
        intent.putExtra("params", trigger);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        if (trigger) {
            intent = new Intent("com.torsazo.ticpod2gen.ACTION_PRIMARY_TICPOD_GAIA_ADDRESS");
            intent.putExtra("params", targetDevice.getAddress());
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Returns the stored value, not a key: the hex version string saved under "<target
     * address>_OTA", which initViews parses.
     */
    public String getStoredVersionKey() {
        return TicPodHelper.getFastPairValue(this, targetDevice.getAddress() + "_OTA");
    }

    /**
     * Parses the stored hex value for connectedDevice, so "1A" gives 26; no device or a failed
     * read or parse gives 1.
     */
    public int getSingleVersion() {
        BluetoothDevice device = connectedDevice;
        if (device != null) {
            String key = device.getAddress() + "_OTA_SINGLE";
            try {
                return Integer.parseInt(
                        TicPodHelper.getFastPairValue(this, key),
                        16);
            } catch (Exception ignored) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Stores the raw updateResponse.number string, so updateResponse must be non-null.
     */
    public void saveOtaVersion() {
        TicPodHelper.putFastPairValue(this, targetDevice.getAddress() + "_OTA",
                updateResponse.number);
    }

    /**
     * Called when each stage finishes, so the version is stored under whichever device was
     * connectedDevice at that moment; does nothing without one.
     */
    public void saveSingleOtaVersion() {
        BluetoothDevice device = connectedDevice;
        if (device != null) {
            String key = device.getAddress() + "_OTA_SINGLE";
            TicPodHelper.putFastPairValue(this, (key), updateResponse.number);
        }
    }

    /**
     * 如果已经升完了，就不用在升了
     */
    public final boolean isAlreadyUpgraded() {
        // Example: stored 27 and new 27. In the first stage it schedules the second link, marks
        // the second stage and returns true; in the second it reports success and saves the
        // version. If both parses fail, 1 ≥ 1 takes the same path.
        int currentVersion = getSingleVersion();
        int newVersion = getNewVersionNumber();
        if (currentVersion >= newVersion) {
            if (secondStage && !upgradeFinished) {
                reportUpgradeSuccess();
                sendGaiaBroadcast(false);
                saveOtaVersion();
                return true;
            } else if (!secondStage && !upgradeFinished) {
                scheduleUpgradeStart();
                markSecondStage();
                return true;
            }
        }
        return false;
    }

    /**
     * Sends ACTION_GAIA_LIFE with the fixed value 1024; the delayed checks and retries all funnel
     * into this.
     */
    public final void sendLifeBroadcast() {
        Intent lifeIntent = new Intent("com.torsazo.ticpod.service.ACTION_GAIA_LIFE");
        lifeIntent.putExtra("params", 1024);
        LocalBroadcastHelper.getInstance(this).sendBroadcast(lifeIntent);
    }

    /**
     * After 2 s the life broadcast is sent off the main thread; nothing in this class cancels it.
     */
    public final void scheduleConnectCheck() {
        Observable.just(new Object())
                .observeOn(ThreadSchedulers.background())
                .delay(2L, TimeUnit.SECONDS)
                .doOnNext(this::onReconnectCheck).subscribe();
    }

    private void onReconnectCheck(Object object) {
        sendLifeBroadcast();
    }

    /**
     * Parses the response number as hex, so "0106" gives 262; a null response or bad text gives 1.
     */
    public final int getNewVersionNumber() {
        try {
            return Integer.parseInt(updateResponse.number, 16);
        } catch (Exception ignored) {
            return 1;
        }
    }

    private void onContinueClicked(DialogInterface dlg, int which) {
        Pair<String, String> txt = getUpgradeTexts(true);
        eventTracker.trackAction(getModule(), txt.getFirst(), txt.getSecond(), null, null);
    }

    private void onCancelExitClicked(DialogInterface dlg, int which) {
        Pair<String, String> txt = getUpgradeTexts(false);
        eventTracker.trackAction(getModule(), txt.getFirst(), txt.getSecond(), null, null);
        finish();
    }

    /**
     * NEW_TASK lets a non-Activity context start this screen. The extras use the keys
     * loadIntentData reads.
     */
    public static void launch(Context context,
                              CheckUpdateResponse response,
                              File file,
                              BluetoothDevice device,
                              int type) {
        Intent intent = new Intent(context,
                Ticpod2OtaActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("param",
                response);
        intent.putExtra("param2", device);
        intent.putExtra("ota_file", file);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Does nothing unless the presenter's service exists and is ready. It casts that service to
     * GattService, attaches batteryCallback, queues the read attempts, and then queues the removal
     * so it runs only after the loop ends.
     */
    public final void onBatteryReadStart() {
        BluetoothService service = otaManager.getGattServiceInstance();
        if (service != null && service.isReady()) {
            final GaiaGattBleService.GattService gattService =
                    (GaiaGattBleService.GattService) service;
            gattService.addCallback(batteryCallback);
            GaiaGattBleService.GattTarget target = new GaiaGattBleService.GattTarget(gattService.getGatt(),
                    "0000180f-0000-1000-8000-00805f9b34fb",
                    "00002a19-0000-1000-8000-00805f9b34fb");
            executor.execute(() -> requestBatteryLevel(target));
            executor.execute(() -> removeCentralCallback(gattService));
        }
    }

    private void removeCentralCallback(GaiaGattBleService.GattService gattService) {
        gattService.removeCallback(batteryCallback);
        Logger2.info("Ticpod2OtaActivity", "remove central callback");
    }

    /**
     * Up to 10 attempts, 100 ms apart and starting after the first sleep, stopping at the first
     * accepted request, so the loop takes at most about 1 s.
     */
    public static void requestBatteryLevel(GaiaGattBleService.GattTarget target) {
        for (int i = 0; i < 10; i++) {
            SystemClock.sleep(100);
            boolean result = target.read();
            Logger2.info("Ticpod2OtaActivity", "req battery: " + result);
            if (result) {
                break;
            }
        }
    }

    /**
     * After 3 s, on a background thread, asks for the second-stage link and rebuilds the upgrader.
     */
    public final void scheduleUpgradeStart() {
        Observable.just(new Object())
                .observeOn(ThreadSchedulers.background())
                .delay(3L, TimeUnit.SECONDS)
                .doOnNext(this::sendRfcommTrigger).subscribe();
    }

    private void sendRfcommTrigger(Object object) {
        // Skipped after destroy. It sends ACTION_TRIGGER_GAIA_LR_CONNECTION, then replaces the
        // upgrader with one built on the presenter's current service.
        if (isDestroyed()) {
            return;
        }
        Intent intent =
                new Intent("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION");
        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
        renewUpgrader();
    }

    /**
     * The rebind's onServiceBound and the Bluetooth-off receiver (main thread) and
     * sendRfcommTrigger (background) all replace the upgrader: one at a time, so none builds one
     * that another then drops unreleased.
     */
    private synchronized void renewUpgrader() {
        cleanupUpgrader();
        createUpgrader();
    }

    public void setUiCallback(WeakReference<UpgradeProgressListener> listener) {
        this.uiCallbackRef = listener;
    }

    /**
     * Marks the update finished and posts 254 so the UI gets onUpgradeComplete; result "0" means
     * some dialog was shown during this activity, "1" means none was.
     */
    public final void reportUpgradeSuccess() {
        upgradeFinished = true;
        handler.sendEmptyMessage(254);
        String resultCode = dialogShowing ? "0" : "1";
        Properties props = new Properties();
        props.put("pre_version", preVersion);
        props.put("now_version", newVersion);
        eventTracker.trackEvent(getModule(), getEventName(5), 0, 0, resultCode, props);
    }

    public final void sendFinishBroadcast() {
        Intent intent = new Intent("action.FINISH");
        LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Pro+ is checked before Pro, so a name matching both yields PRO_PLUS; anything else is
     * STANDARD.
     */
    public String getDeviceTypeKey() {
        return TicPodHelper.isTicPods2ProPlus(targetDevice.getName()) ?
                TicPodHelper.PRO_PLUS :
                (TicPodHelper.isTicPods2Pro(targetDevice.getName()) ? TicPodHelper.PRO
                        : TicPodHelper.STANDARD);
    }

    /**
     * Tracks the positive action, goes back and dismisses the confirm dialog.
     */
    private void onConfirmClicked(OtaDialog dialog, int which) {
        Pair<String, String> txt = getUpgradeTexts(true);
        eventTracker.trackAction(getModule(), txt.getFirst(), txt.getSecond(), null, null);
        goBack();
        dialog.dismiss();
    }

    private void onDialogCancel(DialogInterface dialog, int which) {
        Pair<String, String> txt = getUpgradeTexts(false);
        eventTracker.trackAction(getModule(), txt.getFirst(), txt.getSecond(), null, null);
        finish();
    }

    /**
     * Tracks the positive action, pops back to OtaSuccessFragment2 and dismisses the dialog.
     */
    private void onFinishClicked(OtaDialog dialog, int which) {
        Pair<String, String> txt = getUpgradeTexts(true);
        eventTracker.trackAction(getModule(), txt.getFirst(), txt.getSecond(), null, null);
        popFragmentTo(OtaSuccessFragment2.class, false);
        dialog.dismiss();
    }

    /**
     * Reached from the GATT callback thread; only the first call per handshake reaches the guide
     * fragment.
     */
    public final void onCaseClosed() {
        Logger2.debug("Ticpod2OtaActivity", "onCaseClosed");
        if (!caseClosed) {
            caseClosed = true;
            OtaGuideFragment fragment = findFragment(OtaGuideFragment.class);
            if (fragment != null) {
                fragment.onCaseClosed();
            }
        }
    }

    /**
     * Retry from the error dialog tracks the positive action and goes through retryOta, the same
     * path as automatic retries.
     */
    private void onRetryUpgrade(DialogInterface dialog, int which) {
        Logger2.info("Ticpod2OtaActivity", "bindView: mUpgrandErrorDialog, retry");
        Pair<String, String> txt = getUpgradeTexts(true);
        eventTracker.trackAction(getModule(), txt.getFirst(), txt.getSecond(), null, null);
        retryOta();
    }

    /**
     * Entering the second stage sets both the whole-percent step and the bar to 50, where
     * second-stage progress continues.
     */
    public final void markSecondStage() {
        secondStage = true;
        OtaHandler.postStepValue(handler, 50);
        OtaHandler.postProgressValue(handler, 50.0);
    }

    /**
     * Confirming the connect timeout finishes this screen and broadcasts action.FINISH.
     */
    private void onCancelAndExit(OtaDialog dialog, int which) {
        finish();
        sendFinishBroadcast();
    }

    /**
     * Same exit as the timeout dialog: finish and broadcast action.FINISH.
     */
    private void onExitClicked(OtaDialog dialog, int which) {
        finish();
        sendFinishBroadcast();
    }

    public final void showConnectTimeoutDialog() {
        // Built once and reused; it cannot be dismissed by touching outside.
        if (connectTimeoutDialog == null) {
            connectTimeoutDialog = new OtaDialog.Builder(this)
                    .setTitle(OtaStrings.connectTimeoutTitle)
                    .setMessage(OtaStrings.connectTimeoutMessage)
                    .setPositiveButton(OtaStrings.confirm,
                            (dialog, which) -> onCancelAndExit(dialog, which))
                    .create(DialogStyles.defaultStyle);
            connectTimeoutDialog.setCanceledOnTouchOutside(false);
        }
        connectTimeoutDialog.show();
        dialogShowing = true;
    }

    public void showConfirmDialog() {
        // Built once; showing it tracks event 3.
        if (confirmDialog == null) {
            confirmDialog = new OtaDialog.Builder(this)
                    .setTitle(OtaStrings.box1Title)
                    .setMessage(OtaStrings.box1Message)
                    .setPositiveButton(OtaStrings.confirm,
                            (dialog, which) -> onConfirmClicked(dialog, which))
                    .create(DialogStyles.defaultStyle);
            confirmDialog.setCanceledOnTouchOutside(false);
        }
        confirmDialog.show();
        dialogShowing = true;
        eventTracker.trackEvent(getModule(), getEventName(3), 0, 0, null, null);
    }

    public void showContinueDialog() {
        // Built once; showing it tracks event 4.
        if (continueDialog == null) {
            continueDialog = new OtaDialog.Builder(this)
                    .setTitle(OtaStrings.box3Title)
                    .setMessage(OtaStrings.box3Message)
                    .setPositiveButton(OtaStrings.confirm,
                            (dialog, which) -> onFinishClicked(dialog, which))
                    .create(DialogStyles.defaultStyle);
            continueDialog.setCanceledOnTouchOutside(false);
        }
        continueDialog.show();
        dialogShowing = true;
        eventTracker.trackEvent(getModule(), getEventName(4), 0, 0, null, null);
    }

    public void showFinishDialog() {
        // Built once; confirming finishes the screen and broadcasts action.FINISH.
        if (finishDialog == null) {
            finishDialog = new OtaDialog.Builder(this)
                    .setTitle(OtaStrings.finishTitle)
                    .setMessage(OtaStrings.finishMessage)
                    .setPositiveButton(OtaStrings.confirm,
                            (dialog, which) -> onExitClicked(dialog, which))
                    .create(DialogStyles.defaultStyle);
            finishDialog.setCanceledOnTouchOutside(false);
        }
        finishDialog.show();
        dialogShowing = true;
    }

    public final void removeAllMessages() {
        // Clears every code except 249, so queued step messages can still reach the UI.
        handler.removeMessages(255);
        handler.removeMessages(254);
        handler.removeMessages(253);
        handler.removeMessages(252);
        handler.removeMessages(250);
    }

    /**
     * Captures the current progress and replaces any pending check or restart. Example: armed at
     * 42.3 and still 42.3 after 5 s, the handler queues 252 for 2 s later, which calls startOta;
     * if progress moved, nothing happens and no new check is armed.
     */
    public final void sendProgressTimeout() {
        if (isDestroyed()) {
            return;
        }
        Message message = new Message();
        message.what = 253;
        message.obj = progress;
        handler.removeMessages(253);
        handler.removeMessages(252);
        handler.sendMessageDelayed(message, 5000);
    }

    /**
     * Not a system broadcast: the intent is handed straight to the registered FastPairHost, with
     * "params2" always false; with no host, nothing happens.
     */
    public final void sendFastPairBroadcast(boolean isPrimary) {
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.setAction("com.torsazo.ticpod.ACTION.FAST_PAIR.SERVICE");
        intent.putExtra("params", isPrimary);
        intent.putExtra("params2", false);
        FastPairHost host = DeviceRegistry.INSTANCE.getFastPairHost();
        if (host != null) {
            host.handleIntent(intent);
        }
    }

    /**
     * With no GATT service the field is left unchanged; renewUpgrader cleans up first, so it is
     * null in that case.
     */
    public final void createUpgrader() {
        BluetoothService service =
                otaManager.getGattServiceInstance();
        if (service != null) {
            upgrader = new OtaUpgrader(service);
            upgrader.setListener(upgradeCallback);
            boolean debugMode = AppPreferences2.isGaiaLogEnabled();
            upgrader.setDebugMode(debugMode);
        }
    }

    public final void startOta() {
        // Guards in order: a chain already pending, a finished update, no presenter connection, no
        // service, or a transfer already running all return early. The queued restart and stall
        // check are cleared before the connection test.
        if (upgradeStarting) {
            return;
        }
        if (upgradeFinished) {
            return;
        }
        handler.removeMessages(252);
        handler.removeMessages(253);
        if (!otaManager.isConnected()) {
            return;
        }
        BluetoothService service = otaManager.getGattServiceInstance();
        if (service == null) {
            return;
        }
        if (service.isUpgrading()) {
            Logger2.warn("Ticpod2OtaActivity", "startOta: already upgranding...");
            return;
        }
        if (service.isReady()) {
            if (isAlreadyUpgraded()) {
                Logger2.info("Ticpod2OtaActivity", "startOta: " + connectedDevice + " -> isAlreadyUpgrade");
                return;
            }
            // Set before the chain starts and cleared in finishUpgradeCheck or when cleanupUpgrader
            // cancels the chain, so calls made during the delayed chain (handler 252, onGaiaReady,
            // resumeOta) return early.
            upgradeStarting = true;
            Observable<OtaUpgrader> chain = Observable.just(upgrader)
                    .doOnNext(Ticpod2OtaActivity::resumeUpgrade)
                    .observeOn(ThreadSchedulers.background());
            // Each missing setup step adds a 3 s delay. With MTU 23 and RWCP off, streaming starts
            // about 9 s after the call; with both ready, about 3 s.
            if (mtuSize != 64) {
                chain = chain.delay(3L, TimeUnit.SECONDS)
                        .doOnNext(this::setMtuIfNeeded);
            }
            AtomicBoolean rwcpSupported = new AtomicBoolean(true);
            if (!rwcpEnabled) {
                chain = chain.delay(3L, TimeUnit.SECONDS)
                        .doOnNext(item -> checkRwcpSupport(rwcpSupported, item));
            }
            upgradeSubscription = chain.delay(3L, TimeUnit.SECONDS)
                    .doOnNext(item -> finishUpgradeCheck(rwcpSupported, item)).subscribe();
        }
    }

    /**
     * Picks the image for a guide step: for Pro, 2 and 6 show the earbuds and 4 the case;
     * otherwise 2 shows the earbuds and 3 the case; every other value shows the default.
     */
    public int getTypeCode(int v) {
        if (isPro()) {
            switch (v) {
                case 2:
                case 6:
                    return OtaDrawables.earbudsImage;
                case 4:
                    return OtaDrawables.caseImage;
                default:
                    return OtaDrawables.defaultImage;
            }
        } else {
            switch (v) {
                case 2:
                    return OtaDrawables.earbudsImage;
                case 3:
                    return OtaDrawables.caseImage;
                default:
                    return OtaDrawables.defaultImage;
            }
        }
    }

    /**
     * Module name passed to every tracking call in this class.
     */
    public String getModule() {
        return "europaota";
    }

    /**
     * Holds the activity through WeakOwnerHandler, so a message arriving after the activity is
     * gone is logged and dropped.
     */
    public static class OtaHandler extends WeakOwnerHandler<Ticpod2OtaActivity> {

        public OtaHandler(Ticpod2OtaActivity owner, Looper looper) {
            super(owner, looper);
        }

        /**
         * Static helpers let the listeners post through a handler reference without calling its
         * instance methods directly.
         */
        public static void postTimeout(OtaHandler handler) {
            handler.scheduleTimeout();
        }

        public static void postStepValue(OtaHandler handler, int step) {
            handler.sendStepValue(step);
        }

        public static void postProgressValue(OtaHandler handler, double progress) {
            handler.sendProgressValue(progress);
        }

        /**
         * Replaces any pending 250, so the 120 s failure timeout counts from the latest
         * disconnect.
         */
        public final void scheduleTimeout() {
            removeMessages(250);
            sendEmptyMessageDelayed(250, 120000);
        }

        public final void sendProgressValue(double progress) {
            Message message = obtainMessage();
            message.what = 255;
            message.obj = progress;
            sendMessage(message);
        }

        public final void sendStepValue(int step) {
            Message message = obtainMessage();
            message.what = 249;
            message.obj = step;
            sendMessage(message);
        }

        // 255: progress, 254: success, 253: stall check, 252: restart ota, 250: timeout, 249: progress step
        @Override
        public void handleMessage(Message msg) {
            // Each code is tested separately, and the listener is looked up per message; a cleared
            // weak reference makes the UI messages no-ops.
            if (getOwner() == null) {
                Logger2.info("Ticpod2OtaActivity", "handleMessage: Owner is NULL");
                return;
            }
            WeakReference<UpgradeProgressListener> wfm = getOwner().uiCallbackRef;
            if (msg.what == 255) {
                double progress = (Double) msg.obj;
                if (wfm != null && wfm.get() != null) {
                    getOwner().uiCallbackRef.get().onPercentChanged(progress);
                }
            }

            if (msg.what == 254) {
                Logger2.info("Ticpod2OtaActivity", "handleMessage: MSG_OTA_SUCCESS");
                if (wfm != null && wfm.get() != null) {
                    wfm.get().onUpgradeComplete();
                }
            }

            // Exact equality with the captured snapshot: any progress callback in the 5 s window
            // changes the value and cancels the restart.
            if (msg.what == 253) {
                double p = (Double) msg.obj;
                Logger2.info("Ticpod2OtaActivity", "handleMessage: p = " + p);
                Logger2.info("Ticpod2OtaActivity", "handleMessage: currentProgress = " + getOwner().progress);
                if (getOwner().progress == p) {
                    getOwner().handler.sendEmptyMessageDelayed(252, 2000);
                }
            }

            if (msg.what == 252) {
                getOwner().startOta();
            }

            if (msg.what == 250) {
                if (wfm != null && wfm.get() != null) {
                    wfm.get().onFailure();
                }
            }

            if (msg.what == 249) {
                int step = (Integer) msg.obj;
                if (wfm != null && wfm.get() != null) {
                    wfm.get().onPercentIntChanged(step);
                }
            }
        }
    }

}
