/*
 * Decides, for earbuds found by BLE scans, whether to open a pairing, reconnect, repair,
 * new-device or power popup, or to open a GATT or GAIA link. selectAndPair takes the closest
 * bonded scan and the closest overall scan from collectDevices and passes each to fastPair. What
 * fastPair does depends on bond and classic-profile state and on volatile flags that broadcasts,
 * service commands and GAIA callbacks set. Shared maps keyed by upper-cased classic address hold
 * pending scans, open GattConnection objects and popup random bytes. Each GattConnection runs
 * queued reads, writes and notifies on its own executor and stores the results in preferences.
 */
package com.torsazo.ticpod.ui.pair.twogen

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.torsazo.companion.ticpod.ota.commonly.OTAGuideActivity
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.BleScanner.ScannedDevice
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.GaiaPresenter
import com.torsazo.companion.ticpod.ota.csr.twogen.GaiaBleHub.GaiaPresenterListener
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.companion.ticpod.ota.csr.twogen.Ticpod2OtaActivity
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.ble.fastble.exception.OtherException
import com.torsazo.ticpod.data.network.TicpodApi
import com.torsazo.ticpod.service.PairService
import java.lang.ref.WeakReference
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Arrays
import java.util.Locale
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlin.Pair
import app.core.Analytics4
import app.core.BleAddressCache
import app.core.BleConnectCallback
import app.core.BleConnectionManager
import app.core.BluetoothProfiles
import app.core.ClipboardUtil
import app.core.DebugLog
import app.core.DeviceSession
import app.core.DistanceCalculator
import app.core.DistanceCalculatorImpl
import app.core.HeadsetStateUtils
import app.core.HeadsetTypeStore
import app.core.ByteUtil
import app.core.LeConnectionListener
import app.core.LocalBroadcastHelper
import app.core.Logger2
import app.core.PacketCallback2
import app.core.PairFilterDeviceActivityHelper
import app.core.PopupConfig
import app.core.PreferenceUtil
import app.core.TicPodHelper
import app.core.TranslateState
import app.core.WeakOwnerHandler
import no.nordicsemi.android.support.v18.scanner.ScanResult

/**
 * Receives service events through PairService.PairCallback. The service passed to the constructor
 * is replaced in onServiceAttached, which also creates pairHandler. onServiceCreated registers
 * every receiver and listener, and onDestroy removes them in the same set.
 */
@SuppressLint("SimpleDateFormat")
class PairController(mService: PairService) : PairService.PairCallback {

    /**
     * Stays null until onServiceAttached runs. Every use goes through ?., so timeouts, delayed
     * rescans and posted phone-state handling are silently skipped before then.
     */
    private var pairHandler: PairHandler? = null
    /**
     * While true, collectDevices keeps only scans whose classic address matches a remembered GAIA
     * address, fastPair skips its popup and BLE branch, and showActivity disconnects all BLE links
     * on every call. It is written only by onCommand and the ACTION_TRIGGER_GAIA_BLE broadcast.
     */
    @Volatile
    private var useGaiaBle = false
    /**
     * Taken from ClipboardUtil.getAccountId on each fastPair. If parsing fails, the last good
     * value is kept. Zero means no account: the wenwenId comparisons are then skipped and
     * writeAccountId sends nothing.
     */
    @Volatile
    private var accountId = 0
    /**
     * Both addresses are copied from the device given to connectGaia when GAIA connects, and both
     * are cleared by the GAIA_BLE broadcast. In GAIA mode, collectDevices accepts only scans equal
     * to classicCurrentAddress while needReconnect is true, and only scans equal to
     * classicAnotherAddress otherwise. A null address matches nothing.
     */
    private var classicCurrentAddress: String? = null
    private var classicAnotherAddress: String? = null
    /**
     * bleVoiceCommand ignores commands while this is not CALL_STATE_IDLE.
     */
    @Volatile
    private var phoneCallState: Int = TelephonyManager.CALL_STATE_IDLE
    /**
     * The constructor sets this, and onServiceAttached can replace it. Preferences, broadcasts,
     * activity launches and scan control all go through whichever instance is current.
     */
    var pairService: PairService = mService
        private set
    /**
     * The LR_CONNECTION broadcast sets this false so that the next GAIA-mode scan looks for the
     * other earbud's address. A GAIA connect or a successful GATT link with classic profiles up
     * sets it back to true.
     */
    @Volatile
    private var needReconnect = true
    /**
     * Read only by canShowPairPopup. It is written by onCommand (when params2 is present), by
     * actionSetNeedShowPairPopup and by onPopupVisibilityChanged.
     */
    @Volatile
    private var needShowPairPopup = true
    /**
     * fastPair returns before any work on a non-null device while this is false.
     */
    @Volatile
    private var screenOn = true
    /**
     * connectBleInternal starts a link only while this is true, so only one BLE connect runs at a
     * time. onStartConnect clears it. PairHandler sets it back 2 s after a connect success,
     * failure or disconnect. The GAIA_BLE broadcast and onBluetoothLost set it back at once.
     */
    @Volatile
    private var bleIdle = true
    private val bleScanImpl: BleScanner = GaiaBleHub.getInstance().getScanner()
    private val gaiaPresenter: GaiaPresenter = GaiaBleHub.getInstance().getPresenter()
    private val headsetProfiles = BluetoothProfiles(pairService)
    private val headsetProxy: BluetoothProfiles.HeadsetProxy = BluetoothProfiles.HeadsetProxy.getInstance()
    private val a2dpProxy: BluetoothProfiles.A2dpProxy = BluetoothProfiles.A2dpProxy.getInstance()
    private val ticpodApi = TicpodApi()
    private val deviceIdManager = TicpodDeviceIdManager(pairService, ticpodApi)
    private val leListeners = ConcurrentLinkedQueue<LeConnectionListener>()
    private val gaiaReadyMessage = 1
    val mainHandler: Handler = Handler(Looper.getMainLooper())
    private val tracker: Analytics4 = Analytics4.getInstance()
    /**
     * Filled only by onConnectSuccess when classic profiles are up. onDisConnected removes
     * entries, and onBluetoothLost clears the map. disconnectBle and notifyClassicState look
     * entries up by normalized address.
     */
    val bleDeviceMap: MutableMap<String, PairFilterDevice> =
        BleConnectionManager.getInstance().getMap("map_ticpod2_ble")
    /**
     * Holds the GattConnection stored with the matching bleDeviceMap entry. Both maps are updated
     * together in onConnectSuccess and onDisConnected.
     */
    val gattConnections: MutableMap<String, GattConnection> =
        BleConnectionManager.getInstance().getMap("map_ticpod2_ble_gatt_central")
    /**
     * Keeps the last command byte bleVoiceCommand accepted for each classic address. Commands
     * ignored during a call are not recorded.
     */
    private val voiceStateMap: MutableMap<String, Byte> =
        BleConnectionManager.getInstance().getMap("map_ticpod2_ble_voice_state")
    /**
     * saveRandom stores an earbud's bleRandom whenever a popup is launched. isSameRandomAddress
     * compares a later scan with it, so an advertisement carrying the same random byte for the
     * same address does not open another popup.
     */
    private val bleRandomMap: MutableMap<String, Byte> =
        BleConnectionManager.getInstance().getMap("map_ticpod2_ble_scan_random")
    /**
     * Holds the latest scan per classic address, in a map created with a limit of 30 entries.
     * fastPair and updateDevice write it. A classic connect event reads it to start BLE.
     * onStartConnect and disconnectBle remove the entry, so a stale scan cannot start a second
     * link.
     */
    private val pairFilterDeviceMap: MutableMap<String, PairFilterDevice> =
        BleConnectionManager.getInstance().getLimitedMap("map_ticpod2_ble_scan_pairfilterdevice", 30)

    init {
        PopupConfig.setEnabled(true)
    }

    private val audioStateReceiver = AudioStateReceiver()

    /**
     * Every action is tested with a separate if rather than else-if, so each intent runs exactly
     * the branch for its action. The receiver is registered on the local broadcast helper in
     * onServiceCreated.
     */
    private val triggerReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Drops the GAIA link and its readiness timeout, rebinds the presenter and forces a
            // scan. Because needReconnect is now false, that scan looks for classicAnotherAddress.
            if ("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION" == intent.action) {
                needReconnect = false
                pairHandler?.removeMessages(PairHandler.MSG_CHECK_GAIA_READY)
                gaiaPresenter.disconnect()
                gaiaPresenter.rebind()
                pairService.forceStartScan()
                Logger2.debug(TAG, "onReceive: ACTION_TRIGGER_GAIA_CONNECTION")
            }
            // Switches the GAIA mode from the params extra (false when absent). Clearing both
            // addresses means the GAIA-mode filter matches nothing until a new address arrives.
            // Then every BLE link and the GAIA session are torn down, and bleIdle is reset so a
            // new GATT connect may start.
            if ("com.torsazo.ticpods2gen.ACTION_TRIGGER_GAIA_BLE" == intent.action) {
                classicCurrentAddress = null
                classicAnotherAddress = null
                useGaiaBle = intent.getBooleanExtra("params", false)
                BleConnectionManager.getInstance().disconnectAll()
                gaiaPresenter.disconnect()
                val session = gaiaPresenter.getGattServiceInstance()
                session?.close()
                bleIdle = true
                Logger2.debug(TAG, "onReceive: ACTION_TRIGGER_GAIA_BLE: useGaiaBle = $useGaiaBle")
            }
            // With needReconnect true, the GAIA-mode filter in collectDevices then accepts scans
            // of this address.
            if ("com.torsazo.ticpod2gen.ACTION_PRIMARY_TICPOD_GAIA_ADDRESS" == intent.action) {
                classicCurrentAddress = intent.getStringExtra("params")
                Logger2.debug(TAG, "onReceive: ACTION_PRIMARY_TICPOD_ADDRESS: $classicCurrentAddress")
            }
            if ("action.DISCONNECT_BLE_DEVICE" == intent.action) {
                val device = intent.getParcelableExtra<BluetoothDevice>("params")
                BleConnectionManager.getInstance().disconnect(BleConnectionManager.getInstance().convertBleDevice(device))
            }
            if ("action.LOGIN" == intent.action) {
            }
            if ("com.torsazo.companion.ticpod.constants._ACTION_NETWORK_AVAILABLE" == intent.action) {
                onNetworkAvailable()
            }
            if ("com.torsazo.companion.ticpod.constants._ACTION_NETWORK_LOST" == intent.action) {
                onNetworkLost()
            }
        }
    }

    /**
     * connectGaia hands the scanned device over through setDevice before the link comes up, so
     * onConnected can copy that device's two classic addresses.
     */
    private val gaiaCallback = object : GaiaPresenterListener() {
        private var device: BluetoothDevice? = null
        private var pairFilterDevice: PairFilterDevice? = null

        // Stops scanning, remembers both classic addresses and starts a 10 s readiness timer.
        // onGaiaReady cancels the timer. Otherwise PairHandler disconnects GAIA and restarts
        // scanning when the timer fires.
        override fun onConnected() {
            needReconnect = true
            pairService.stopScan()
            val primaryAddress = pairFilterDevice?.classicDevice?.address
            val secondaryAddress = pairFilterDevice?.classicDevice2?.address
            classicCurrentAddress = primaryAddress
            classicAnotherAddress = secondaryAddress
            device = gaiaPresenter.getGattServiceInstance()?.getDevice()
            pairHandler?.checkGaiaReady()
            Logger2.debug(TAG, "onConnected: mGaiaBleCallbackL Gaia L " + device?.name + ", " + device?.address)
        }

        override fun onDisconnected() {
            // The pending readiness check is cancelled first, so it cannot disconnect a session
            // the forced scan may be setting up again.
            pairHandler?.removeMessages(PairHandler.MSG_CHECK_GAIA_READY)
            Logger2.debug(TAG, "onDisconnect: mGaiaBleCallbackL Gaia L " + device?.name + ", " + device?.address)
            pairService.forceStartScan()
        }

        override fun onGaiaReady() {
            Logger2.debug(TAG, "onGaiaReady: ")
            pairHandler?.removeMessages(PairHandler.MSG_CHECK_GAIA_READY)
        }

        override fun onGattReady() {
            Logger2.debug(TAG, "onGattReady: ")
        }

        fun setDevice(device: PairFilterDevice?) {
            pairFilterDevice = device
        }
    }

    /**
     * Reacts to classic bond and profile events. Each handler first drops devices whose name fails
     * the series checks. The connect handler also accepts the alternate name check.
     */
    private val profileCallback = object : BluetoothProfiles.Listener {
        override fun onUnbonded(device: BluetoothDevice) {
            if (!HeadsetStateUtils.isTicpods2Series(device.name)) {
                Logger2.debug(TAG, "pair device is not a Ticpod2")
                return
            }
            handleUnbond(device)
            disconnectBleFor(device)
        }

        override fun onConnectStateChanged(state: Int, device: BluetoothDevice) {
            if (!HeadsetStateUtils.isTicpods2Series(device.name) && !HeadsetStateUtils.isTicpod2Alt(device.name)) {
                Logger2.debug(TAG, "pair device is not a Ticpod2")
                return
            }
            // connecting or connected
            if (state == 1 || state == 2) {
                notifyClassicState(device)
                // Only a scan already seen for this classic address (through fastPair or
                // updateDevice) starts BLE here, and connectBleDevice still honours
                // autoConnectEnabled.
                val pairFilterDevice = pairFilterDeviceMap[normalizeAddress(device.address)]
                if (pairFilterDevice != null) {
                    connectBleDevice(pairFilterDevice)
                }
            }
        }

        override fun onDisconnectStateChanged(state: Int, device: BluetoothDevice) {
            if (!HeadsetStateUtils.isTicpods2Series(device.name)) {
                Logger2.debug(TAG, "pair device is not a Ticpod2")
                return
            }
            // BLE is torn down only when neither HFP nor A2DP is still connected. disconnectBle
            // checks isClassicConnected again for each matching entry.
            val hfpConnected = headsetProxy.isConnected(device)
            val a2dpConnected = a2dpProxy.isConnected(device)
            Logger2.debug(TAG, "stateDisconnected $hfpConnected, $a2dpConnected")
            if (!hfpConnected && !a2dpConnected) {
                disconnectBleFor(device)
            }
        }

        private fun disconnectBleFor(device: BluetoothDevice) {
            disconnectBle(device.address)
        }
    }

    /**
     * The call state is stored right away on the listener's thread so bleVoiceCommand sees it at
     * once. The rest is posted to the handler thread and is skipped while pairHandler is still
     * null.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, phoneNumber: String?) {
            super.onCallStateChanged(state, phoneNumber)
            setCallState(state)
            pairHandler?.post { handlePhoneState(state, phoneNumber) }
        }
    }

    /**
     * Acts only when a number is present and the connected headset passes the series check.
     * Ringing stashes the number in audioStateReceiver if that headset's head-control switch is on
     * (the default is on). Idle and off-hook clear the stash. The switch key is the one
     * readHeadControlData writes.
     */
    private fun handlePhoneState(state: Int, phoneNumber: String?) {
        Logger2.debug(TAG, "phoneState: $state, phoneNumber: $phoneNumber")
        if (!phoneNumber.isNullOrEmpty()) {
            val currentHeadset = DeviceSession.getInstance().getConnectedDevice()
            if (currentHeadset != null) {
                Logger2.debug(TAG, "current headset: $currentHeadset")
                if (HeadsetStateUtils.isTicpods2Series(currentHeadset.name)) {
                    val key = currentHeadset.address + "_SWITCH_HEAD_CONTROL"
                    val switchHeadControl = PreferenceUtil.getBoolean(pairService, "ticpod_service_fastpair", key, true)
                    when (state) {
                        TelephonyManager.CALL_STATE_IDLE -> {
                            audioStateReceiver.clearStashedValue()
                        }

                        TelephonyManager.CALL_STATE_RINGING -> {
                            if (switchHeadControl) {
                                audioStateReceiver.setStashedValue(phoneNumber)
                            }
                        }

                        TelephonyManager.CALL_STATE_OFFHOOK -> {
                            audioStateReceiver.clearStashedValue()
                        }
                    }
                }
            }
        }
    }

    /** The server's id of the earbud at this classic address, cached by TicpodDeviceIdManager; null until fetched. */
    fun getDeviceId(address: String): String? {
        return PreferenceUtil.getString(pairService, "ticpod_service_fastpair", address + "_DEVICE_ID", null)
    }

    fun setCallState(callState: Int) {
        phoneCallState = callState
    }

    /**
     * Asks BluetoothManager for the GATT profile state. connectBleInternal continues only when
     * this is 0, STATE_DISCONNECTED.
     */
    fun getGattConnectionState(device: BluetoothDevice): Int {
        return BleConnectionManager.getInstance().getBluetoothManager().getConnectionState(device, BluetoothProfile.GATT)
    }

    /**
     * collectDevices returns the closest bonded scan and the closest overall scan. When both have
     * the same classic device, which includes both being null, fastPair runs once. Otherwise the
     * bonded one goes first. fastPair returns early on null. Listeners then get the closest
     * overall scan, which may be null.
     */
    fun selectAndPair() {
        val (bondedDevice, closestDevice) = collectDevices()
        if (bondedDevice?.classicDevice == closestDevice?.classicDevice) {
            fastPair(bondedDevice)
        } else {
            fastPair(bondedDevice)
            fastPair(closestDevice)
        }
        for (callback in leListeners) {
            callback.onLeScanFinished(closestDevice)
        }
    }

    /**
     * Off while a pairing screen or popup runs: earbuds that turn up are then not connected over
     * BLE on their own.
     */
    @Volatile
    private var autoConnectEnabled = true

    /**
     * connectBleDevice checks this flag, but connectBleInternal does not, so calling
     * connectBleInternal directly still connects while it is off.
     */
    fun setAutoConnectEnabled(enabled: Boolean) {
        autoConnectEnabled = enabled
    }

    fun connectBleDevice(pairFilterDevice: PairFilterDevice) {
        if (!autoConnectEnabled) {
            return
        }
        connectBleInternal(pairFilterDevice)
    }

    /** A fresh scan of an earbud that a popup shows replaces the one kept for its classic address. */
    fun updateDevice(pairFilterDevice: PairFilterDevice) {
        pairFilterDeviceMap[normalizeAddress(pairFilterDevice.classicDevice.address)] = pairFilterDevice
    }

    /**
     * Only the first classic device's bond state decides the result. The second device is only
     * logged.
     */
    fun isBonded(pairFilterDevice: PairFilterDevice?): Boolean {
        if (pairFilterDevice == null) {
            return false
        }
        Logger2.debug(TAG, "bond state: " + pairFilterDevice.classicDevice + ", " + pairFilterDevice.classicDevice.bondState + "; " + pairFilterDevice.classicDevice2 + ", " + pairFilterDevice.classicDevice2.bondState)
        return pairFilterDevice.classicDevice.bondState == BluetoothDevice.BOND_BONDED
    }

    /**
     * ACL membership is logged but not used. The result is true if either A2DP or HFP reports
     * connected for the first classic device.
     */
    fun isClassicConnected(pairFilterDevice: PairFilterDevice?): Boolean {
        if (pairFilterDevice == null) {
            return false
        }
        val a2dpConnected = BluetoothProfiles.A2dpProxy.getInstance().isConnected(pairFilterDevice.classicDevice)
        val hfpConnected = BluetoothProfiles.HeadsetProxy.getInstance().isConnected(pairFilterDevice.classicDevice)
        val aclConnected = DeviceSession.getInstance().getConnectedDevices().contains(pairFilterDevice.classicDevice)
        Logger2.debug(TAG, "classic state: " + pairFilterDevice.classicDevice + ", A2DP: " + a2dpConnected + " , HFP: " + hfpConnected + ", ACL: " + aclConnected)
        return a2dpConnected || hfpConnected
    }

    /**
     * Takes the parity of the last byte of classicMac. abs keeps the parity of a negative byte, so
     * 0xFD (-3 as a Byte) gives 3, which is odd, and 0x04 gives even. fastOta marks even devices
     * as charging.
     */
    fun isRandomOdd(pairFilterDevice: PairFilterDevice): Boolean {
        val c2Double = Math.abs(pairFilterDevice.classicMac[5].toInt())
        return c2Double % 2 == 1
    }

    /**
     * An OTA guide or OTA activity on top of the pairing record stack always blocks popups.
     * Otherwise needShowPairPopup decides.
     */
    fun canShowPairPopup(): Boolean {
        val currentPairActivity = PairFilterDeviceActivityHelper.getInstance().getTopRecord().getActivityClass()
        return if (currentPairActivity == OTAGuideActivity::class.java || currentPairActivity == Ticpod2OtaActivity::class.java) {
            false
        } else needShowPairPopup
    }

    /**
     * Synchronized with saveRandom so that a check and a store for the same address do not
     * interleave. An address with no stored value never counts as the same.
     */
    @Synchronized
    fun isSameRandomAddress(pairFilterDevice: PairFilterDevice): Boolean {
        val key = normalizeAddress(pairFilterDevice.classicDevice.address)
        if (bleRandomMap.containsKey(key)) {
            val random = bleRandomMap[key]
            return random != null && random == pairFilterDevice.bleRandom
        }
        return false
    }

    /**
     * realType 1 or 3 counts as type A, 2 as B, 5 as C and 4 as D. Type A chooses the
     * "ticpods_2_pro" bind string, head-control reads and subscription, and the type stored by
     * saveApiFlags.
     */
    fun isTypeA(realType: Byte): Boolean {
        return 1 == realType.toInt() || 3 == realType.toInt()
    }

    fun isTypeB(realType: Byte): Boolean {
        return 2 == realType.toInt()
    }

    fun isTypeC(realType: Byte): Boolean {
        return 5 == realType.toInt()
    }

    fun isTypeD(realType: Byte): Boolean {
        return 4 == realType.toInt()
    }

    /**
     * For each open link under this address, the GATT link is dropped only if classic profiles are
     * down. The pending scan entry is always removed, so a later profile connect cannot reconnect
     * from it.
     */
    fun disconnectBle(address: String) {
        val matched = bleDeviceMap.filterKeys { it == normalizeAddress(address) }
        for (next in matched.entries) {
            val pairFilterDevice = bleDeviceMap[next.key] ?: continue
            if (!isClassicConnected(pairFilterDevice)) {
                val bleDevice = BleConnectionManager.getInstance().convertBleDevice(pairFilterDevice.bleDevice)
                BleConnectionManager.getInstance().disconnect(bleDevice)
                Logger2.debug(TAG, "maybeDisconnectBle: " + pairFilterDevice.classicDevice + ", " + pairFilterDevice.bleDevice)
            }
        }
        pairFilterDeviceMap.remove(normalizeAddress(address))
    }

    /**
     * Passes state 1 to the GattConnection stored under the same normalized address. The BLE
     * device is converted only when the stored entry has one, and null is passed otherwise.
     */
    fun notifyClassicState(device: BluetoothDevice) {
        val matched = bleDeviceMap.filterKeys { it == normalizeAddress(device.address) }
        for (next in matched.entries) {
            val connection = gattConnections[next.key]
            val pairFilterDevice = bleDeviceMap[next.key]
            var bleDevice: BleDevice? = null
            val leDevice = pairFilterDevice?.bleDevice
            if (leDevice != null) {
                bleDevice = BleConnectionManager.getInstance().convertBleDevice(leDevice)
            }
            connection?.onClassicStateChanged(bleDevice, 1)
        }
    }

    /**
     * A restored network triggers the same bonded-device id sync that onServiceCreated and
     * onRefreshDevices run.
     */
    fun onNetworkAvailable() {
        Logger2.debug(TAG, "onNetworkAvailable")
        deviceIdManager.syncBondedDevices()
    }

    fun onNetworkLost() {
        Logger2.debug(TAG, "onNetworkLost")
    }

    fun handleUnbond(device: BluetoothDevice) {}

    /**
     * Builds a PairFilterDevice only to read the classic bond state. It returns the original
     * ScannedDevice objects in input order. An empty input gives an empty list.
     */
    fun filterBonded(pairFilterDeviceList: List<ScannedDevice>): List<ScannedDevice> {
        val filtered: MutableList<ScannedDevice> = ArrayList()
        for (item in pairFilterDeviceList) {
            val pairFilterDevice = PairFilterDevice(item.device, item)
            if (pairFilterDevice.classicDevice.bondState == BluetoothDevice.BOND_BONDED) {
                filtered.add(item)
            }
        }
        return filtered
    }

    /**
     * A linear pass that keeps the smallest calculated value. Because the test is strictly
     * less-than, ties keep the earlier item: values 2.5, 1.0, 1.0 select the second item. An empty
     * list returns null.
     */
    fun closest(
        pairFilterDeviceList: List<ScannedDevice>,
        calculator: DistanceCalculator): PairFilterDevice? {
        var result: PairFilterDevice? = null
        var finalDevice: BluetoothDevice? = null
        var finalItem: ScannedDevice? = null
        var minDistance = Double.MAX_VALUE
        for (item in pairFilterDeviceList) {
            val distanceValue = calculator.calculate(item.rssi, item.txPower)
            if (distanceValue < minDistance) {
                finalDevice = item.device
                finalItem = item
                minDistance = distanceValue
            }
        }
        if (finalDevice != null && finalItem != null) {
            result = PairFilterDevice(finalDevice, finalItem)
        }
        return result
    }

    /**
     * Registers only below Android S and seeds phoneCallState from the current call state. On S
     * and later no listener is added here, so phoneCallState changes only through setCallState.
     */
    fun listenPhoneState() {
        val telephonyManager = pairService
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
            phoneCallState = telephonyManager.callState
        }
    }

    fun removeLeListener(callback: LeConnectionListener) {
        leListeners.remove(callback)
    }

    @Synchronized
    fun saveRandom(pairFilterDevice: PairFilterDevice) {
        val addr = normalizeAddress(pairFilterDevice.classicDevice.address)
        bleRandomMap[addr] = pairFilterDevice.bleRandom
    }

    /**
     * The first two bytes are the right version and the next two the left, each hex-parsed as a
     * big-endian number. If toHex gives "0123" and "011f", R=291 and L=287, so "11f" is stored
     * under the first address's _OTA key. The single keys keep their leading zeros. A zero side
     * skips both the combined key and its own single key. Data shorter than 4 bytes is ignored.
     */
    fun saveOtaVersion(data: ByteArray, pairFilterDevice: PairFilterDevice) {
        if (data.size < 4) {
            return
        }
        val rightData = ByteArray(2)
        var index = 0
        while (index < 2) {
            rightData[index] = data[index]
            ++index
        }
        val rVersionWork = ByteUtil.toHex(rightData)
        val leftData = ByteArray(2)
        var index2 = 0
        while (index2 < 2) {
            leftData[index2] = data[index2 + 2]
            ++index2
        }
        val lVersionWork = ByteUtil.toHex(leftData)
        val rInt = rVersionWork.toInt(16)
        val lInt = lVersionWork.toInt(16)
        val minInt = Math.min(rInt, lInt)
        val minVersion = minInt.toString(16)
        Logger2.debug(TAG, "saveTicpodApiVersion R: 0x$rVersionWork")
        Logger2.debug(TAG, "saveTicpodApiVersion L: 0x$lVersionWork")
        Logger2.debug(TAG, "L R min version is 0x$minVersion")
        if (minVersion.toInt(16) > 0) {
            val key = pairFilterDevice.classicDevice.address + "_OTA"
            TicPodHelper.putFastPairValue(pairService, key, minVersion)
        }
        if (rInt > 0) {
            val key = pairFilterDevice.classicDevice.address + "_OTA_SINGLE"
            TicPodHelper.putFastPairValue(pairService, key, rVersionWork)
        }
        if (lInt > 0) {
            val key = pairFilterDevice.classicDevice2.address + "_OTA_SINGLE"
            TicPodHelper.putFastPairValue(pairService, key, lVersionWork)
        }
    }

    /**
     * Sent locally once connectGaia has started a GAIA connect, so screens learn which scanned
     * earbud is being linked.
     */
    fun broadcastScanInfo(pairFilterDevice: PairFilterDevice?) {
        val intent = Intent("com.torsazo.ticpods2gen.ACTION_GAIA_SCAN_INFO")
        intent.putExtra("fast_pair_device", pairFilterDevice)
        LocalBroadcastHelper.getInstance(pairService).sendBroadcast(intent)
    }

    override fun onBluetoothOn() {
        selectAndPair()
    }

    fun actionSetNeedShowPairPopup(showPopup: Boolean) {
        needShowPairPopup = showPopup
        Logger2.debug(TAG, "actionSetNeedShowPairPopup, needShowPairPopup: $needShowPairPopup")
    }

    // A popup is suppressed while an OTA screen is on top, while the pods are in the case or in GAIA mode
    fun showActivity(pairFilterDevice: PairFilterDevice): Boolean {
        val isShowPairPopup0 = canShowPairPopup()
        var isShowPairPopup = true
        if (!isShowPairPopup0) {
            Logger2.debug(TAG, "showActivity: VPA isShowPairPopup0 = false")
            isShowPairPopup = false
        }
        var info = "showActivity"
        if (pairFilterDevice.isCharging) {
            info = "incase"
            isShowPairPopup = false
        }
        // Beyond suppressing the popup, this tears down every BLE link each time a popup is
        // considered in GAIA mode.
        if (useGaiaBle) {
            BleConnectionManager.getInstance().disconnectAll()
            info = "use gaia"
            isShowPairPopup = false
        }
        Logger2.debug(TAG, "showActivity: $isShowPairPopup, info: $info")
        return isShowPairPopup
    }

    override fun onScanResult(result: ScanResult) {
        for (callback in leListeners) {
            callback.onScanResult(result)
        }
    }

    /**
     * The duplicate check keeps a listener from being called twice. ConcurrentLinkedQueue lets
     * listeners be added or removed while scan or connection callbacks iterate on other threads.
     */
    fun addLeListener(callback: LeConnectionListener) {
        if (!leListeners.contains(callback)) {
            leListeners.add(callback)
        }
    }

    /**
     * All popup launchers share one pattern. canPairDevice gates the launch, and the activity
     * starts with FLAG_ACTIVITY_NEW_TASK because the context is a service. saveRandom runs last,
     * so the same advertisement cannot open a second popup.
     */
    fun startNewDevice(pairFilterDevice: PairFilterDevice) {
        if (!canPairDevice(pairFilterDevice)) {
            return
        }
        val intent = Intent(pairService, FastNewDeviceActivity::class.java)
        intent.putExtra("fast_pair_device", pairFilterDevice)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        pairService.startActivity(intent)
        saveRandom(pairFilterDevice)
    }

    /**
     * The GAIA listener comes first, then the local and system receivers, the profile listener,
     * the phone listener, and finally a bonded-id sync. onDestroy undoes each registration except
     * the sync.
     */
    override fun onServiceCreated() {
        gaiaPresenter.addListener(gaiaCallback)
        val filter = IntentFilter()
        filter.addAction("com.torsazo.ticpod2gen.ACTION_TRIGGER_GAIA_LR_CONNECTION")
        filter.addAction("com.torsazo.ticpods2gen.ACTION_TRIGGER_GAIA_BLE")
        filter.addAction("com.torsazo.ticpod2gen.ACTION_PRIMARY_TICPOD_GAIA_ADDRESS")
        filter.addAction("action.DISCONNECT_BLE_DEVICE")
        filter.addAction("action.LOGIN")
        filter.addAction("com.torsazo.companion.ticpod.constants._ACTION_NETWORK_AVAILABLE")
        filter.addAction("com.torsazo.companion.ticpod.constants._ACTION_NETWORK_LOST")
        LocalBroadcastHelper.getInstance(pairService).registerReceiver(triggerReceiver, filter)
        val audioIntentFilter = IntentFilter()
        audioIntentFilter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
        pairService.registerReceiver(audioStateReceiver, audioIntentFilter)
        headsetProfiles.setListener(profileCallback)
        headsetProfiles.setTag("Csr2GenPairController")
        headsetProfiles.start()
        listenPhoneState()
        deviceIdManager.syncBondedDevices()
    }

    /**
     * Asks the id manager for an id for both classic addresses. Type A reports "ticpods_2_pro",
     * and every other type reports "ticpods_2".
     */
    fun bindDevice(pairFilterDevice: PairFilterDevice) {
        val mac1 = pairFilterDevice.classicDevice.address
        val mac2 = pairFilterDevice.classicDevice2.address
        val type = if (isTypeA(pairFilterDevice.realType)) "ticpods_2_pro" else "ticpods_2"
        deviceIdManager.fetchDeviceId(mac1, mac2, type)
    }

    fun showPairActivity(pairFilterDevice: PairFilterDevice) {
        if (!canPairDevice(pairFilterDevice)) {
            return
        }
        val intent = Intent(pairService, FastPairActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // mType is only logged. The type checks never overlap, so at most one override applies:
        // realType 3 gives 5, 4 gives 7, 5 gives 8, and 2 or any other value keeps 4.
        var mType = 4
        if (isTypeA(pairFilterDevice.realType)) {
            mType = 5
        }
        if (isTypeD(pairFilterDevice.realType)) {
            mType = 7
        }
        if (isTypeB(pairFilterDevice.realType)) {
            mType = 4
        }
        if (isTypeC(pairFilterDevice.realType)) {
            mType = 8
        }
        Logger2.debug(TAG, "showActivityPair: ticpods type = $mType")
        intent.putExtra("fast_pair_device", pairFilterDevice)
        pairService.startActivity(intent)
        saveRandom(pairFilterDevice)
    }

    override fun onRefreshDevices() {
        deviceIdManager.syncBondedDevices()
    }

    /**
     * Any call state other than idle makes the command be ignored and not recorded. In assistant
     * mode, commands 3, 5 and 7 broadcast START_TRANSLATE and 4, 6, 8 and 9 broadcast
     * STOP_TRANSLATE, with the byte as "type". Outside assistant mode, only command 3 is tracked
     * as an event.
     */
    fun bleVoiceCommand(command: Byte, pairFilterDevice: PairFilterDevice) {
        Logger2.debug(TAG, "bleVoiceCommand: phoneState: $phoneCallState")
        if (phoneCallState != TelephonyManager.CALL_STATE_IDLE) {
            Logger2.debug(TAG, "Phone state is not IDLE")
            return
        }
        val mac = pairFilterDevice.classicDevice.address
        voiceStateMap[normalizeAddress(mac)] = command
        TranslateState.getInstance().setVoiceCommand(command)
        val value = command.toInt()
        if (TranslateState.getInstance().assistantModeOn) {
            if (value == 3 || value == 5 || value == 7) {
                val intent = Intent("action.START_TRANSLATE")
                intent.putExtra("type", command)
                LocalBroadcastHelper.getInstance(pairService).sendBroadcast(intent)
            } else if (value == 4 || value == 6 || value == 8 || value == 9) {
                val intent = Intent("action.STOP_TRANSLATE")
                intent.putExtra("type", command)
                LocalBroadcastHelper.getInstance(pairService).sendBroadcast(intent)
            }
        } else if (value == 3) {
            tracker.trackEvent("main", "hot_word", "pod_pushtalk_hfp", null)
        }
    }

    fun startReconnect(pairFilterDevice: PairFilterDevice) {
        if (!canPairDevice(pairFilterDevice)) {
            return
        }
        val intent = Intent(pairService, FastReconnectActivity::class.java)
        intent.putExtra("fast_pair_device", pairFilterDevice)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        pairService.startActivity(intent)
        saveRandom(pairFilterDevice)
    }

    /**
     * Clears both connection maps without disconnecting each link and resets bleIdle at once, then
     * tells every listener the connection is gone.
     */
    override fun onBluetoothLost() {
        bleIdle = true
        bleDeviceMap.clear()
        gattConnections.clear()
        for (callback in leListeners) {
            callback.onDisconnected()
        }
    }

    /**
     * Synchronized so that two callbacks cannot both pass the idle checks. It refuses while
     * another connect is in progress, while the GATT state is not 0, or while the manager already
     * holds the MAC. A fresh GattConnection is created for each attempt and enters the shared maps
     * only in onConnectSuccess.
     */
    @Synchronized
    fun connectBleInternal(pairFilterDevice: PairFilterDevice) {
        val mac = pairFilterDevice.bleDevice.address
        val addr = normalizeAddress(mac)
        val device = pairFilterDevice.bleDevice
        val c2Int = getGattConnectionState(device)
        Logger2.debug(TAG, "isBleIdle: $bleIdle, deviceGattState: $c2Int, " + BleConnectionManager.getInstance().isMacConnected(mac))
        if (!bleIdle) {
            return
        }
        if (c2Int != 0) {
            return
        }
        if (BleConnectionManager.getInstance().isMacConnected(mac)) {
            return
        }
        if (bleDeviceMap.containsKey(addr)) {
            val iterator = bleDeviceMap.filterKeys { it == addr }.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                bleDeviceMap.remove(entry.key)
            }
        }
        Logger2.debug(TAG, "connectBle: $pairFilterDevice")
        val bleDevice = BleConnectionManager.getInstance().getBleDevice(mac)
        val connection = GattConnection(pairFilterDevice)
        BleConnectionManager.getInstance().connect(bleDevice, connection)
    }

    fun startRepair(pairFilterDevice: PairFilterDevice) {
        if (!canPairDevice(pairFilterDevice)) {
            return
        }
        val intent = Intent(pairService, FastRepairActivity::class.java)
        intent.putExtra("fast_pair_device", pairFilterDevice)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        pairService.startActivity(intent)
        saveRandom(pairFilterDevice)
    }

    /**
     * Must run before any timer or posted work is needed. The handler uses the service's
     * handler-thread looper, so PairHandler messages and posted phone-state work run there.
     */
    override fun onServiceAttached(service: PairService) {
        pairService = service
        pairHandler = PairHandler(this, pairService.getHandlerThread().looper)
    }

    fun connectProfiles(pairFilterDevice: PairFilterDevice) {
        BluetoothProfiles.A2dpProxy.getInstance().connect(pairFilterDevice.classicDevice)
        BluetoothProfiles.HeadsetProxy.getInstance().connect(pairFilterDevice.classicDevice)
    }

    /**
     * showActivity can also disconnect BLE in GAIA mode, so the check has side effects. A matching
     * saved random byte blocks the popup even when showActivity allows it.
     */
    fun canPairDevice(pairFilterDevice: PairFilterDevice): Boolean {
        var canShow = showActivity(pairFilterDevice)
        if (isSameRandomAddress(pairFilterDevice)) {
            Logger2.debug(TAG, "random and address same")
            canShow = false
        }
        return canShow
    }

    /**
     * A non-null intent always rewrites useGaiaBle, and a missing params extra turns GAIA mode
     * off. needShowPairPopup changes only when params2 is present. A null intent keeps both
     * values, but GAIA mode, if still on, again disconnects every BLE link.
     */
    override fun onCommand(intent: Intent?) {
        if (intent != null) {
            useGaiaBle = intent.getBooleanExtra("params", false)
            if (intent.hasExtra("params2")) {
                needShowPairPopup = intent.getBooleanExtra("params2", true)
            }
        }
        if (useGaiaBle) {
            BleConnectionManager.getInstance().disconnectAll()
        }
        Logger2.debug(TAG, "onStartCommand: useGaiaBle: " + useGaiaBle + ", needShowPairPopup: " + needShowPairPopup)
    }

    /**
     * Returns without action when there is no GAIA session, when its state is 1 or 2, when the
     * scan has no BLE device, or when the second classic address is all zeros. Only when
     * sendMessage accepts the BLE address are the device remembered, the scan info broadcast and
     * scanning stopped.
     */
    fun connectGaia(pairFilterDevice: PairFilterDevice) {
        Logger2.debug(TAG, "connectGaia: " + gaiaPresenter.getGattServiceInstance())
        val session = gaiaPresenter.getGattServiceInstance() ?: return
        Logger2.debug(TAG, "connectGaia: " + session.getConnectionState())
        if (session.getConnectionState() == 2 || session.getConnectionState() == 1) {
            return
        }
        if (pairFilterDevice.bleDevice == null) {
            Logger2.debug(TAG, "connectGaia: device is null")
            return
        }
        val leftAddress = pairFilterDevice.classicDevice.address
        val rightAddress = pairFilterDevice.classicDevice2.address
        if ("00:00:00:00:00:00" == rightAddress) {
            Logger2.debug(TAG, "connectGaia: dismiss one pod")
            return
        }
        if (gaiaPresenter.sendMessage(pairFilterDevice.bleDevice.address)) {
            Logger2.debug(TAG, "connectGaia: $leftAddress, $rightAddress")
            gaiaCallback.setDevice(pairFilterDevice)
            broadcastScanInfo(pairFilterDevice)
            pairService.stopScan()
        }
    }

    /**
     * -1 marks an unset value, so the colour is written only the first time an address is seen and
     * never overwritten.
     */
    fun saveColor(pairFilterDevice: PairFilterDevice) {
        val key = pairFilterDevice.classicDevice.address + "_COLOR"
        val sharedPreferences = pairService.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
        if (-1 == sharedPreferences.getInt(key, -1)) {
            sharedPreferences.edit().putInt(key, pairFilterDevice.realColor.toInt()).apply()
        }
    }

    override fun onPopupVisibilityChanged(visible: Boolean) {
        needShowPairPopup = visible
        Logger2.debug(TAG, "onPairPopupChanged, needShowPairPopup: $needShowPairPopup")
    }

    fun dumpBleMap() {
        for (entry in bleDeviceMap.entries) {
            Logger2.debug(TAG, "dumpBleMap: " + entry.key + " = " + entry.value)
        }
    }

    /**
     * A device flagged as renamed has its name fetched from the server and stored by
     * TicpodNameStorer under this key, with errors ignored. Otherwise the stored name is removed.
     */
    fun saveName(pairFilterDevice: PairFilterDevice) {
        val key = pairFilterDevice.classicDevice.address + "_NAME"
        val sharedPreferences = pairService.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
        if (pairFilterDevice.isChangedName) {
            val headsetAddr = pairFilterDevice.classicDevice.address
            ticpodApi.queryDeviceName(headsetAddr, TicpodNameStorer(sharedPreferences, key), ErrorIgnorer)
        } else {
            sharedPreferences.edit().remove(key).apply()
        }
    }

    /**
     * Acts only in GAIA mode. An even last MAC byte sets isCharging on the passed object itself.
     * connectGaia is tried when the device is charging, in upgrade mode, or in connection state 1,
     * and one of its classic devices is bonded.
     */
    fun fastOta(fastPairDevice: PairFilterDevice) {
        if (useGaiaBle) {
            if (!isRandomOdd(fastPairDevice)) {
                fastPairDevice.isCharging = true
            }
            Logger2.debug(TAG, "fastOta: $fastPairDevice")
            Logger2.debug(TAG, "fastOta: " + gaiaPresenter.isInUpgradeMode())
            Logger2.debug(TAG, "fastOta: " + gaiaPresenter.getConnectionState())
            if (fastPairDevice.isCharging || gaiaPresenter.isInUpgradeMode() == true || gaiaPresenter.getConnectionState() == 1) {
                if (fastPairDevice.classicDevice.bondState == BluetoothDevice.BOND_BONDED
                        || fastPairDevice.classicDevice2.bondState == BluetoothDevice.BOND_BONDED) {
                    connectGaia(fastPairDevice)
                }
            }
        }
    }

    /**
     * Stores each side's partner address only the first time, so a later scan with a different
     * partner does not overwrite it. A pair with an all-zero address is skipped.
     */
    fun savePairAddresses(pairFilterDevice: PairFilterDevice) {
        val leftAddress = pairFilterDevice.classicDevice.address
        val rightAddress = pairFilterDevice.classicDevice2.address
        if (leftAddress == "00:00:00:00:00:00" || rightAddress == "00:00:00:00:00:00") {
            return
        }
        val key = leftAddress + "_PAIR_ADDRESS"
        val key2 = rightAddress + "_PAIR_ADDRESS"
        val sharedPreferences = pairService.getSharedPreferences("ticpod_service_fastpair", Context.MODE_PRIVATE)
        val prePairedAddr = sharedPreferences.getString(key, null)
        val prePairedAddr2 = sharedPreferences.getString(key2, null)
        if (prePairedAddr == null) {
            sharedPreferences.edit().putString(key, rightAddress).apply()
        }
        if (prePairedAddr2 == null) {
            sharedPreferences.edit().putString(key2, leftAddress).apply()
        }
    }

    fun fastPair(pairFilterDevice: PairFilterDevice?) {
        // The account id is read again on every call, before the null and screen checks, so later
        // comparisons and writeAccountId see the latest value.
        val accountString = ClipboardUtil.getAccountId()
        if (!TextUtils.isEmpty(accountString)) {
            try {
                accountId = accountString.toInt()
            } catch (e: Exception) {
                // Ignored
            }
        }
        DebugLog.info(TAG, "fastPair: wwid: " + ClipboardUtil.getWwid())
        DebugLog.info(TAG, "fastPair: accountId: $accountId")
        if (pairFilterDevice == null) {
            DebugLog.info(TAG, "pairFilterDevice is NULL")
            return
        }
        if (!screenOn) {
            DebugLog.info(TAG, "APP Screen Off")
            return
        }
        // fastOta and the preference saves run for any non-null device, including one in GAIA mode
        // or charging. The popup and BLE decisions below run only outside GAIA mode and when the
        // device is not charging.
        fastOta(pairFilterDevice)
        saveColor(pairFilterDevice)
        saveName(pairFilterDevice)
        savePairAddresses(pairFilterDevice)
        if (!useGaiaBle && !pairFilterDevice.isCharging) {
            val key = normalizeAddress(pairFilterDevice.classicDevice.address)
            pairFilterDeviceMap[key] = pairFilterDevice
            Logger2.debug(TAG, "fastPair: $pairFilterDevice")
            // Bonded with classic profiles up leads to the BLE link, unless the OTA activity is
            // running. Bonded without profiles opens the pair popup when isBond is false.
            // Otherwise it opens the reconnect popup, except when the account matches wenwenId and
            // sysType is not 1: with accountId 42, wenwenId 42 and sysType 2, nothing is shown.
            if (isBonded(pairFilterDevice)) {
                if (isClassicConnected(pairFilterDevice)) {
                    if (!Ticpod2OtaActivity.running) {
                        connectBleDevice(pairFilterDevice)
                    }
                } else {
                    if (!pairFilterDevice.isBond) {
                        showPairActivity(pairFilterDevice)
                    } else {
                        if (pairFilterDevice.wenwenId != 0 && accountId != 0) {
                            if (accountId == pairFilterDevice.wenwenId) {
                                if (pairFilterDevice.sysType.toInt() == 1) {
                                    startReconnect(pairFilterDevice)
                                }
                            } else {
                                startReconnect(pairFilterDevice)
                            }
                        } else {
                            startReconnect(pairFilterDevice)
                        }
                    }
                }
            } else {
                // Not bonded and isBond false opens the pair popup. isBond true with a matching
                // nonzero account and wenwenId opens repair. Any other case opens the new-device
                // popup.
                if (!pairFilterDevice.isBond) {
                    showPairActivity(pairFilterDevice)
                } else {
                    if (pairFilterDevice.wenwenId != 0 && accountId != 0) {
                        if (accountId == pairFilterDevice.wenwenId) {
                            startRepair(pairFilterDevice)
                        } else {
                            startNewDevice(pairFilterDevice)
                        }
                    } else {
                        startNewDevice(pairFilterDevice)
                    }
                }
            }
        }
    }

    fun unlistenPhoneState() {
        val telephonyManager = pairService
            .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
        }
    }

    // Returns the closest bonded device and the closest device of the current scan results
    fun collectDevices(): Pair<PairFilterDevice?, PairFilterDevice?> {
        // Both closest picks share one distance calculator built per call.
        val distanceCalculator = DistanceCalculatorImpl(pairService)
        val firstRef = AtomicReference<PairFilterDevice?>()
        val secondRef = AtomicReference<PairFilterDevice?>()
        val items = ArrayList<ScannedDevice>()
        // Copies a snapshot of the scan results into a list first. Later scan updates therefore do
        // not change this pass.
        rx.Observable.from(bleScanImpl.getScanResults().entries)
            .map { entry: Map.Entry<String, ScannedDevice> -> entry.value }
            .forEach(DeviceListAdder(items)::invoke)
        // Entries with no device, a zero RSSI or a zero txPower are dropped before the named
        // filters run.
        val filtered = rx.Observable.from(items)
            .filter { item: ScannedDevice -> item.device != null }
            .filter { item: ScannedDevice -> item.rssi != 0 }
            .filter { item: ScannedDevice -> item.txPower != 0 }
            .filter(DeviceLogFilter::invoke)
            .filter(AdvLengthFilter::invoke)
            .filter(Fda7Filter::invoke)
        val matchedPredicate =
            if (useGaiaBle) {
                filtered.filter { scannedDevice: ScannedDevice ->
                    val pairFilterDevice = PairFilterDevice(scannedDevice.device, scannedDevice)
                    val scanAddr = pairFilterDevice.classicDevice.address
                    DebugLog.verbose(TAG, "filterBleDevice: scanAddr = $scanAddr, needReconnect = $needReconnect")
                    DebugLog.verbose(TAG, "filterBleDevice: classicCurrentAddress = $classicCurrentAddress")
                    DebugLog.verbose(TAG, "filterBleDevice: classicAnotherAddress = $classicAnotherAddress")
                    if (needReconnect) {
                        if (classicCurrentAddress != null) {
                            scanAddr == classicCurrentAddress
                        } else {
                            false
                        }
                    } else {
                        if (classicAnotherAddress != null) {
                            scanAddr == classicAnotherAddress
                        } else {
                            false
                        }
                    }
                }
            } else {
                // Outside GAIA mode, every remaining scan is reported to listeners through
                // onLeScanResult before charging entries are dropped.
                filtered.filter { _: ScannedDevice ->
                    true
                }.filter { scannedDevice: ScannedDevice ->
                    val pairFilterDevice = PairFilterDevice(scannedDevice.device, scannedDevice)
                    val isCharging = pairFilterDevice.isCharging
                    isRandomOdd(pairFilterDevice)
                    for (callback in leListeners) {
                        callback.onLeScanResult(PairFilterDevice(scannedDevice.device, scannedDevice))
                    }
                    !isCharging
                }
            }
        // No scheduler is applied, so the chain runs on the calling thread and both references are
        // set before the return. If the chain errors, the message is logged and both results stay
        // null.
        matchedPredicate.collect({ ArrayList<ScannedDevice>() }, ListAddFunction::invoke).subscribe({ pairFilterDeviceList: ArrayList<ScannedDevice> ->
            DebugLog.debug(TAG, "collect: $pairFilterDeviceList")
            val filteredBonded = filterBonded(pairFilterDeviceList)
            firstRef.set(closest(filteredBonded, distanceCalculator))
            secondRef.set(closest(pairFilterDeviceList, distanceCalculator))
        }) { throwable: Throwable -> Logger2.error(TAG, throwable.message) }
        return Pair(firstRef.get(), secondRef.get())
    }

    override fun onDestroy() {
        gaiaPresenter.removeListener(gaiaCallback)
        LocalBroadcastHelper.getInstance(pairService).unregisterReceiver(triggerReceiver)
        pairService.unregisterReceiver(audioStateReceiver)
        headsetProfiles.stop()
        unlistenPhoneState()
    }

    /**
     * Holds the controller through WeakOwnerHandler, so messages that arrive after the controller
     * is gone are dropped. Each scheduling method removes the pending message of its kind first,
     * so repeated calls restart the timer: delayBleIdle at 0 s and 1.5 s sets bleIdle at 3.5 s.
     */
    class PairHandler(controller: PairController, looper: Looper) : WeakOwnerHandler<PairController>(controller, looper) {
        fun delayBleIdle() {
            removeMessages(MSG_DELAY_BLE_IDLE)
            sendEmptyMessageDelayed(MSG_DELAY_BLE_IDLE, 2000L)
        }

        fun checkGaiaReady() {
            removeMessages(MSG_CHECK_GAIA_READY)
            sendEmptyMessageDelayed(MSG_CHECK_GAIA_READY, 10000L)
        }

        fun delayStartScan() {
            removeMessages(MSG_DELAY_START_SCAN)
            sendEmptyMessageDelayed(MSG_DELAY_START_SCAN, 2000L)
        }

        override fun handleMessage(msg: Message) {
            val controller = owner ?: return
            when (msg.what) {
                // The readiness timer expired without onGaiaReady, so the GAIA link is dropped and
                // scanning starts again.
                MSG_CHECK_GAIA_READY -> {
                    Logger2.info(TAG, "handleMessage: MSG_CHECK_GAIA_READY")
                    controller.gaiaPresenter.disconnect()
                    controller.pairService.startScan()
                }
                MSG_DELAY_BLE_IDLE -> controller.bleIdle = true
                MSG_DELAY_START_SCAN -> controller.pairService.startScan()
            }
        }

        companion object {
            const val MSG_CHECK_GAIA_READY = 1
            const val MSG_DELAY_BLE_IDLE = 2
            const val MSG_DELAY_START_SCAN = 3
        }
    }

    /**
     * One instance per GATT connect attempt. read, write, enableNotify and setMtu check the
     * discovered services and then queue task objects. startExecutors runs a loop that takes and
     * runs one task at a time while the device stays connected. onDisConnected shuts both
     * executors down, and a new attempt creates a new instance.
     */
    @SuppressLint("MissingPermission")
    inner class GattConnection(val pairFilterDevice: PairFilterDevice) : BleConnectCallback() {
        var executorA: ExecutorService? = null
        var executorB: ExecutorService? = null
        val address: String = pairFilterDevice.classicDevice.address
        // allows the power popup to be shown only once per connection object
        @Volatile
        var running = true
        /**
         * Capacity 64: once the queue is full, put blocks the executorA thread doing the enqueue
         * until the consumer loop takes a task.
         */
        val taskQueue = ArrayBlockingQueue<Runnable>(64)
        /**
         * Filled in onServicesDiscovered and emptied by clearState. Until it is filled, every
         * read, write and notify fails at once with "Characteristic not exist."
         */
        val services = ArrayList<BluetoothGattService>()
        /** The BLE device a settings screen last handed this link (CsrSettingOperator.syncBleDevice). */
        var bleDevice: BleDevice? = null

        fun subscribeInear(device: BleDevice?) {
            enableNotify(device, "00008868-0000-1000-8000-00805f9b34fb", "00008870-0000-1000-8000-00805f9b34fb",
                InearNotifyCallback(), 3)
        }

        fun subscribeHeadControl(device: BleDevice?) {
            enableNotify(device, "00008868-0000-1000-8000-00805f9b34fb", "00008878-0000-1000-8000-00805f9b34fb",
                HealthNotifyCallback(), 3)
        }

        fun failNoCharacteristic(callback: PacketCallback2) {
            callback.onFailure(OtherException("Characteristic not exist."))
        }

        /**
         * Enqueueing goes through executorA, so the caller never blocks on a full queue. It does
         * nothing while executorA is null, which is true before onServicesDiscovered starts the
         * executors and again after disconnect.
         */
        fun enqueueTask(runnable: Runnable) {
            executorA?.execute {
                try {
                    taskQueue.put(runnable)
                } catch (e: Exception) {
                    Logger2.warn(TAG, "putBleTask: $e")
                }
            }
        }

        /**
         * The callback is always passed to the task. With weakCallback true, a WeakReference to it
         * is passed as well. Otherwise the reference is empty.
         */
        fun read(device: BleDevice?, uuidService: String, uuidChara: String, callback: PacketCallback2,
                 retry: Int = 0, weakCallback: Boolean = false) {
            if (!hasCharacteristic(uuidService, uuidChara)) {
                failNoCharacteristic(callback)
                return
            }
            val reference = if (weakCallback) WeakReference<PacketCallback2?>(callback) else WeakReference<PacketCallback2?>(null)
            enqueueTask(ReadTask(retry, this@PairController, device, uuidService, uuidChara, weakCallback, reference, callback, this))
        }

        fun readAptxData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008887-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readAptxData: " + ByteUtil.toHex(data))
                    // An empty or null payload leaves the stored switch unchanged. Otherwise the
                    // switch is true only when the first byte is exactly 1.
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_APTX_STATUS"
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readAptxData: $exception")
                }
            }, 3)
        }

        fun readBeepData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008880-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    val hex = ByteUtil.toHex(data)
                    Logger2.debug(TAG, "readBeepData: $hex")
                    // Unlike the boolean switches, the whole payload is stored as a hex string, so
                    // settings screens see every byte.
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_BEEP"
                        PreferenceUtil.putString(pairService, "ticpod_service_fastpair", key, hex)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readBeepData: $exception")
                }
            }, 3)
        }

        fun readVersionData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008886-0000-1000-8000-00805f9b34fb",
                ReadUpgradeVersionCallback(this@PairController, this), 3)
        }

        fun readChangedNameData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008869-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readChangedNameData: " + Arrays.toString(data))
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_CHANGED_NAME"
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readChangedNameData: $exception")
                }
            }, 3)
        }

        /**
         * Runs only while the manager has a GATT handle and reports the device connected. It
         * rereads a subset of readAll and skips the MTU, account id, version, state, mode and
         * subscriptions.
         */
        fun refreshSettings(device: BleDevice?) {
            if (BleConnectionManager.getInstance().getBluetoothGatt(device) != null && device != null
                    && BleConnectionManager.getInstance().isConnected(device)) {
                readDeviceInfo(device)
                readChangedNameData(device)
                readHotwordData(device)
                readInearData(device)
                readEqStatus(device)
                readBeepData(device)
                readGestureData(device)
                readPostureWakeupData(device)
                readQuickWordData(device)
                readAptxData(device)
                readWenwenScratch(device)
                sendQueryCommand(device)
                if (isTypeA(pairFilterDevice.realType)) {
                    readHeadControlData(device)
                }
            }
        }

        fun readEqStatus(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008871-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    val hex = ByteUtil.toHex(data)
                    Logger2.debug(TAG, "readEqStatus: $hex")
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_EQUALIZER"
                        PreferenceUtil.putString(pairService, "ticpod_service_fastpair", key, hex)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readEqStatus: $exception")
                }
            }, 3)
        }

        fun readGestureData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008873-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    val hex = ByteUtil.toHex(data)
                    Logger2.debug(TAG, "readGuestureData: $hex")
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_GESTURE"
                        PreferenceUtil.putString(pairService, "ticpod_service_fastpair", key, hex)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readGuestureData: $exception")
                }
            }, 3)
        }

        fun readHeadControlData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008878-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readHeadControlData: " + ByteUtil.toHex(data))
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_HEAD_CONTROL"
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readHeadControlData: $exception")
                }
            }, 3)
        }

        fun readHotwordData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readHotwordData: " + ByteUtil.toHex(data))
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_HOTWORD"
                        // The second byte is a separate switch. A one-byte payload stores it as
                        // false, so [01] gives hotword true and split false.
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                        val splitKey = address + "_SWITCH_SPLIT_TICPOD"
                        if (data.size > 1) {
                            PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", splitKey, data[1].toInt() == 1)
                        } else {
                            PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", splitKey, false)
                        }
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readHotwordData: $exception")
                }
            }, 3)
        }

        fun readInearData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008870-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readInearData: " + ByteUtil.toHex(data))
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_BEEP_INEAR"
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readInearData: $exception")
                }
            }, 3)
        }

        fun readPostureWakeupData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008885-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readGuestureData: " + ByteUtil.toHex(data))
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_POSTURE_WAKEUP"
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readGuestureData: $exception")
                }
            }, 3)
        }

        fun readStateData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008889-0000-1000-8000-00805f9b34fb",
                ReadBuriedPointCallback(this@PairController, this), 3)
        }

        fun readQuickWordData(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008888-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    Logger2.debug(TAG, "readQuickWordData: " + ByteUtil.toHex(data))
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_QUICK_WORD"
                        PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, data[0].toInt() == 1)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readQuickWordData: $exception")
                }
            }, 3)
        }

        fun readDeviceInfo(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008883-0000-1000-8000-00805f9b34fb",
                ReadConnectCountCallback(this@PairController, this), 3)
        }

        fun readWenwenScratch(device: BleDevice?) {
            read(device, "00008868-0000-1000-8000-00805f9b34fb", "00008891-0000-1000-8000-00805f9b34fb", object : PacketCallback2 {
                override fun onSuccess(data: ByteArray?) {
                    val hex = ByteUtil.toHex(data)
                    Logger2.debug(TAG, "readWenwenScratch: $hex")
                    if (data != null && data.isNotEmpty()) {
                        val key = address + "_SWITCH_WENWEN_SCRATCH"
                        PreferenceUtil.putString(pairService, "ticpod_service_fastpair", key, hex)
                    }
                }

                override fun onFailure(exception: BleException?) {
                    Logger2.debug(TAG, "readWenwenScratch: $exception")
                }
            }, 3)
        }

        fun sendQueryCommand(device: BleDevice?) {
            write(byteArrayOf(5), device, "00008868-0000-1000-8000-00805f9b34fb",
                "00008884-0000-1000-8000-00805f9b34fb", InternalFlagCallback(), 3)
        }

        /**
         * readAll queues this first. With a single consumer taking from a FIFO queue, the MTU
         * request runs before the reads.
         */
        fun requestMtu(device: BleDevice?) {
            setMtu(device, 128, SetMtuCallback(), 3)
        }

        fun setMtu(device: BleDevice?, mtu: Int, callback: PacketCallback2, retry: Int = 0, weakCallback: Boolean = false) {
            val reference = if (weakCallback) WeakReference<PacketCallback2?>(callback) else WeakReference<PacketCallback2?>(null)
            enqueueTask(MtuRequestTask(retry, this@PairController, device, mtu, weakCallback, reference, callback, this))
        }

        fun onClassicStateChanged(device: BleDevice?, state: Int) {}

        /**
         * Launches only when all six conditions pass: the popup has not yet been shown for this
         * connection, the device asks for a power alert, the random byte is new, popups are
         * allowed, and the device is bonded with classic profiles up. running then becomes false,
         * so it launches at most once per GattConnection.
         */
        fun showPowerPopup(device: PairFilterDevice) {
            val alreadyShown = !running
            val noPowerPopup = !device.isAlertPower
            val sameRandom = isSameRandomAddress(device)
            val blocked = !showActivity(device)
            val notBonded = !isBonded(device)
            val notConnected = !isClassicConnected(device)
            if (!alreadyShown && !noPowerPopup && !sameRandom && !blocked && !notBonded && !notConnected) {
                val intent = Intent(pairService, FastPowerActivity::class.java)
                intent.putExtra("fast_pair_device", device)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                pairService.startActivity(intent)
                running = false
                saveRandom(device)
            }
        }

        /**
         * Clears the queue and the services. bleIdle comes back and scanning restarts 2 s later,
         * through the debounced handler messages.
         */
        override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
            pairHandler?.delayBleIdle()
            pairHandler?.delayStartScan()
            clearState()
            Logger2.debug(TAG, "BLE onConnectFail: $exception; ${pairFilterDevice.bleDevice}")
        }

        fun writeData(data: ByteArray, device: BleDevice?, uuidService: String, uuidChara: String,
                      callback: PacketCallback2, retry: Int, weakCallback: Boolean) {
            write(data, device, uuidService, uuidChara, callback, retry, weakCallback)
        }

        /**
         * The link is kept only while the earbud is bonded and a classic profile is up. Otherwise
         * it is disconnected at once. Old map entries under the address are replaced by this
         * connection before service handling starts, and the scanner address is cached against the
         * GATT device.
         */
        override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
            pairHandler?.delayBleIdle()
            pairService.stopScan()
            Logger2.debug(TAG, "BLE onConnectSuccess: status = $status; ${pairFilterDevice.bleDevice}")
            if (isBonded(pairFilterDevice) && isClassicConnected(pairFilterDevice)) {
                needReconnect = true
                val leDeviceMap = bleDeviceMap
                for (entry in leDeviceMap.filterKeys { it == normalizeAddress(address) }) {
                    leDeviceMap.remove(entry.key)
                }
                leDeviceMap[normalizeAddress(address)] = pairFilterDevice
                val leConnectionMap = gattConnections
                for (entry2 in leConnectionMap.filterKeys { it == normalizeAddress(address) }) {
                    leConnectionMap.remove(entry2.key)
                }
                leConnectionMap[normalizeAddress(address)] = this
                onServicesDiscovered(pairFilterDevice, bleDevice, gatt)
                for (callback in leListeners) {
                    callback.onLeConnected(pairFilterDevice, bleDevice)
                }
                val scannerAddr = bleDevice.address
                val gattSvrAddr = bleDevice.device
                BleAddressCache.getDeviceMap()[scannerAddr] = gattSvrAddr
                return
            }
            BleConnectionManager.getInstance().disconnect(bleDevice)
        }

        /**
         * Defaults split data into packets and wait for the last packet to succeed, with no gap
         * between packets. The characteristic check runs before queuing, as in read.
         */
        fun write(data: ByteArray, device: BleDevice?, uuidService: String, uuidChara: String,
                  callback: PacketCallback2, retry: Int = 0, weakCallback: Boolean = false,
                  splitData: Boolean = true, waitForLastSuccess: Boolean = true, packetInterval: Long = 0L) {
            if (!hasCharacteristic(uuidService, uuidChara)) {
                failNoCharacteristic(callback)
                return
            }
            val reference = if (weakCallback) WeakReference(callback) else WeakReference<PacketCallback2>(null)
            enqueueTask(WriteRetryTask(retry, this@PairController, device, uuidService, uuidChara, data, splitData,
                waitForLastSuccess, packetInterval, weakCallback, reference, callback, this))
        }

        override fun onConnected(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
            Logger2.debug(TAG, "BLE onConnected: discovering service after 500ms")
        }

        /**
         * Queued work is dropped and shutdownNow interrupts the consumer loop and any blocked put.
         * Then both maps lose this address, bleIdle and scanning come back after 2 s, listeners
         * are told, the address cache entry is removed and a local disconnect broadcast is sent.
         */
        override fun onDisConnected(isActiveDisConnected: Boolean, bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
            Logger2.debug(TAG, "BLE onDisConnected: status = $status; ${pairFilterDevice.bleDevice}")
            clearState()
            BleConnectionManager.getInstance().removeCallbacks(bleDevice)
            executorA?.shutdownNow()
            executorA = null
            executorB?.shutdownNow()
            executorB = null
            val leDeviceMap = bleDeviceMap
            for (entry in leDeviceMap.filterKeys { it == normalizeAddress(address) }) {
                leDeviceMap.remove(entry.key)
            }
            val leConnectionMap = gattConnections
            for (entry2 in leConnectionMap.filterKeys { it == normalizeAddress(address) }) {
                leConnectionMap.remove(entry2.key)
            }
            dumpBleMap()
            pairHandler?.delayBleIdle()
            pairHandler?.delayStartScan()
            for (callback in leListeners) {
                callback.onLeDisconnected(pairFilterDevice, bleDevice)
            }
            BleAddressCache.getDeviceMap().remove(bleDevice.address)
            LocalBroadcastHelper.getInstance(pairService).sendBroadcast(Intent("action.BLE_DEVICE_DISCONNECTED"))
        }

        /**
         * Writes the id as four little-endian bytes: 42 becomes 2A 00 00 00. An account id of 0
         * sends nothing.
         */
        fun writeAccountId(device: BleDevice?) {
            if (accountId != 0) {
                val bytes = ByteArray(4)
                ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).putInt(accountId)
                write(bytes, device, "00008868-0000-1000-8000-00805f9b34fb", "00008879-0000-1000-8000-00805f9b34fb",
                    AccountIdCallback(), 3)
            }
        }

        /**
         * Marks BLE busy before anything else, so connectBleInternal refuses parallel attempts.
         * The pending scan entry is removed, so later profile events cannot start a second link.
         * Scanning stops and the power popup check runs while the link is still opening.
         */
        override fun onStartConnect(gatt: BluetoothGatt) {
            bleIdle = false
            pairFilterDeviceMap.remove(normalizeAddress(address))
            pairService.stopScan()
            showPowerPopup(pairFilterDevice)
            Logger2.debug(TAG, "BLE onStartConnect: ${pairFilterDevice.bleDevice}")
        }

        fun sendModeCommand(device: BleDevice?) {
            write(byteArrayOf(2), device, "00008868-0000-1000-8000-00805f9b34fb",
                "00008890-0000-1000-8000-00805f9b34fb", SysTypeCallback(), 3)
        }

        /**
         * Queued after readAll's tasks, so it runs on the consumer thread after them and sleeps 64
         * ms first. It records whether the scratch characteristic exists and the type A flag. Each
         * listener's onLeOpened is posted to the main thread.
         */
        fun saveApiFlags(bleDevice: BleDevice, pairFilterDevice: PairFilterDevice) {
            enqueueTask(Runnable {
                SystemClock.sleep(64L)
                val key = address + "_TICPOD_API_1050"
                val gotApi1050 = hasCharacteristic(
                    "00008868-0000-1000-8000-00805f9b34fb",
                    "00008891-0000-1000-8000-00805f9b34fb"
                )
                PreferenceUtil.putBoolean(pairService, "ticpod_service_fastpair", key, gotApi1050)
                HeadsetTypeStore.saveTypeA(pairService, address, isTypeA(pairFilterDevice.realType))
                for (callback in leListeners) {
                    mainHandler.post { callback.onLeOpened(pairFilterDevice, bleDevice) }
                }
            })
        }

        /**
         * A characteristic counts if any service with the given UUID holds it. Both UUIDs are
         * compared as the lower-case strings that UUID.toString produces.
         */
        fun hasCharacteristic(serviceUuid: String, charaUuid: String): Boolean {
            var containsService = false
            var containsCharacteristic = false
            for (service in services) {
                if (serviceUuid == service.uuid.toString()) {
                    val characteristics = service.characteristics
                    for (characteristic in characteristics) {
                        if (charaUuid == characteristic.uuid.toString()) {
                            containsCharacteristic = true
                        }
                    }
                    containsService = true
                }
            }
            return containsService && containsCharacteristic
        }

        fun clearState() {
            taskQueue.clear()
            services.clear()
        }

        /**
         * Replaces executorA only when it is missing or shut down, then submits the consumer loop.
         * The loop ends once the manager no longer reports the device connected. executorB is
         * created only when it is missing or shut down.
         */
        fun startExecutors(device: BleDevice) {
            val current = executorA
            if (current == null || current.isShutdown || current.isTerminated) {
                executorA = Executors.newFixedThreadPool(2)
            }
            // runs queued BLE tasks one after another while the device stays connected
            executorA?.execute {
                while (BleConnectionManager.getInstance().isConnected(device)) {
                    try {
                        taskQueue.take().run()
                    } catch (e: Exception) {
                        Logger2.warn(TAG, "executeBleTask: $e")
                    }
                }
            }
            val single = executorB
            if (single != null && !single.isShutdown && !single.isTerminated) {
                return
            }
            executorB = Executors.newSingleThreadExecutor()
        }

        /**
         * Services must be recorded before readAll, because every request first checks
         * hasCharacteristic. Executors must start before it too, or enqueueTask would drop the
         * tasks.
         */
        fun onServicesDiscovered(device: PairFilterDevice, bleDevice: BleDevice, gatt: BluetoothGatt) {
            for (service in gatt.services) {
                Logger2.debug(TAG, "[service] " + service.uuid)
                services.add(service)
                for (ch in service.characteristics) {
                    Logger2.debug(TAG, "\t[characteristic] " + ch.uuid + ", " + ch.properties + ", " + ch.permissions)
                }
            }
            startExecutors(bleDevice)
            readAll(device, bleDevice, gatt)
            saveApiFlags(bleDevice, device)
        }

        /**
         * Queue order is the run order: MTU, account id, the reads, the mode and query writes,
         * then the subscriptions. Type A earbuds also get the head-control read and its
         * subscription.
         */
        fun readAll(pairFilterDevice: PairFilterDevice, bleDevice: BleDevice, gatt: BluetoothGatt) {
            requestMtu(bleDevice)
            writeAccountId(bleDevice)
            readDeviceInfo(bleDevice)
            readChangedNameData(bleDevice)
            readHotwordData(bleDevice)
            readInearData(bleDevice)
            readEqStatus(bleDevice)
            readBeepData(bleDevice)
            readGestureData(bleDevice)
            readPostureWakeupData(bleDevice)
            readQuickWordData(bleDevice)
            readAptxData(bleDevice)
            readVersionData(bleDevice)
            readStateData(bleDevice)
            readWenwenScratch(bleDevice)
            sendModeCommand(bleDevice)
            sendQueryCommand(bleDevice)
            if (isTypeA(pairFilterDevice.realType)) {
                readHeadControlData(bleDevice)
                subscribeHeadControl(bleDevice)
            }
            subscribeHotword(bleDevice)
            subscribeInear(bleDevice)
        }

        /**
         * isIndicate and weakCallback are passed to ConnectTask along with the callback. A missing
         * characteristic fails the callback at once without queuing.
         */
        fun enableNotify(device: BleDevice?, uuidService: String, uuidChara: String, callback: PacketCallback2,
                         retry: Int = 0, isIndicate: Boolean = false, weakCallback: Boolean = false) {
            if (!hasCharacteristic(uuidService, uuidChara)) {
                failNoCharacteristic(callback)
                return
            }
            val reference = if (weakCallback) WeakReference<PacketCallback2?>(callback) else WeakReference<PacketCallback2?>(null)
            enqueueTask(ConnectTask(retry, this@PairController, device, uuidService, uuidChara, isIndicate,
                weakCallback, reference, callback, this))
        }

        fun subscribeHotword(device: BleDevice?) {
            enableNotify(device, "00008868-0000-1000-8000-00805f9b34fb", "00008872-0000-1000-8000-00805f9b34fb",
                VoiceCommandCallback(this@PairController, this), 3)
        }
    }

    companion object {
        private const val TAG = "Csr2GenPairController"

        /**
         * Every shared map key goes through this, so "aa:bb:cc:dd:ee:ff" and "AA:BB:CC:DD:EE:FF"
         * reach the same entry. Upper-casing uses the default locale.
         */
        @JvmStatic
        fun normalizeAddress(mac: String): String {
            return mac.uppercase(Locale.getDefault())
        }
    }
}
