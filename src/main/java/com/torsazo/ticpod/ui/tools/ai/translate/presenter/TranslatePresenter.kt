/*
 * Runs a voice-translation screen: it tracks the source and target language codes, keeps a
 * translate mode in a private preferences file, and sends one-byte BLE writes to connected earbuds
 * to switch that mode and an assistant microphone on or off. Recognition results and errors from
 * the shared VoiceTranslator reach the view through a listener. Text translations go into a
 * blocking queue that a single-thread executor drains one task at a time, and each finished task
 * schedules the next. Audio URLs are played through a main-looper Handler, which after an optional
 * delay tells the view which item starts and hands the URL to the SCO or the system player.
 * onAttach must run before tasks or playback are used and onDetach undoes it, while onResume and
 * onPause turn assistant mode on and off and release audio around visibility.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.presenter

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.telephony.TelephonyManager
import androidx.appcompat.app.AppCompatActivity
import com.torsazo.companion.ticpod.ota.csr.twogen.PairFilterDevice
import com.torsazo.ticpod.ble.fastble.data.BleDevice
import com.torsazo.ticpod.ble.fastble.exception.BleException
import com.torsazo.ticpod.service.PairService
import com.torsazo.ticpod.ui.pair.twogen.PairController
import com.torsazo.ticpod.ui.tools.ai.translate.bean.SupportedLanguageBean
import com.torsazo.ticpod.utils.AudioSourceHelper
import com.torsazo.ticpod.utils.BluetoothScoHelper
import rx.Observer
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import app.core.ACache
import app.core.AnswerData
import app.core.AnswerResult
import app.core.BasePresenter
import app.core.BleManager
import app.core.PacketCallback2
import app.core.BluetoothProfiles
import app.core.ConversationBean
import app.core.DeviceSession
import app.core.HexUtils
import app.core.LanguageRepository
import app.core.LocalBroadcastHelper
import app.core.Logger
import app.core.NetworkUtils
import app.core.ServiceManager
import app.core.LeConnectionListener
import app.core.PermissionDialogs
import app.core.Permissions
import app.core.PermissionRationale
import app.core.PermissionRequest
import app.core.PermissionUtils
import app.core.PreferenceUtil
import app.core.AudioStreamUtils
import app.core.TextUtil
import app.core.TranslateApi
import app.core.AppPreferences
import app.core.HeadsetStateUtils
import app.core.SimpleMediaPlayer
import app.core.SpeechResult
import app.core.TtsError
import app.core.UserManager
import java.util.Locale
import app.core.TranslateRecorder
import app.core.TranslateState
import app.core.VoiceTranslateListener
import app.core.VoiceTranslator
import app.core.OwnerCallback

/**
 * The activity passed in must also implement FakeView, because fakeView casts it lazily and the
 * first callback would otherwise throw ClassCastException.
 */
class TranslatePresenter(view: AppCompatActivity) : BasePresenter(view) {

    companion object {
        private const val TAG = "TranslatePresenter"
        /**
         * getTranslateMode reads this key and saveTranslateMode writes it, and preferenceListener
         * watches it so every stored change reaches the view.
         */
        private const val KEY_TRANSLATE_MODE = "key_translate_mode"
    }

    /**
     * Both codes start from AppPreferences, and the setters below change only these fields, never
     * the stored preferences.
     */
    private var fromLanguageCode: String = AppPreferences.getFromLangCode()
    private var toLanguageCode: String = AppPreferences.getToLangCode()
    /**
     * Its data entries are what isTtsSupported searches, and it stays null until a language load
     * or getSelectedLanguage fills it.
     */
    private var selectedLanguage: SupportedLanguageBean? = null
    /**
     * Created in onAttach and shut down and nulled in teardownTranslateState; startExecutor does
     * nothing while it is null or shut down.
     */
    private var executor: ExecutorService? = null
    /**
     * Only messages with what 0 are handled, and they carry the list index in arg1 and the URL in
     * obj, exactly as sendPlayMessage builds them.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                fakeView.onPlayStart(msg.arg1)
                // The player is picked when the message is delivered, not when it was sent, so a
                // mode change during the delay plays on the other player.
                getActivePlayer().playUrl(msg.obj.toString())
            }
        }
    }
    /**
     * Unbounded queue, so put never waits for capacity, while take in executeNextTask blocks the
     * executor thread until a task arrives.
     */
    private val taskQueue by lazy { LinkedBlockingQueue<TranslateTask>() }
    private val fakeView by lazy { view as FakeView }
    private val preferences by lazy {
        view.getSharedPreferences("sp_ticpod_ai_translate", Context.MODE_PRIVATE)
    }
    private val aCache by lazy {
        ACache.get(File(view.filesDir, "ACache/ticpod_ai_translate"))
    }
    /**
     * Only the translate-mode key is forwarded, read with default 0, so a removed key reaches the
     * view as mode 0.
     */
    private val preferenceListener =
        SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == KEY_TRANSLATE_MODE) {
                fakeView.onTranslateModeChanged(
                    sharedPreferences.getInt(
                        key,
                        0
                    )
                )
            }
        }
    /**
     * Public because TranslateTask.run uses it for the network translate call.
     */
    val speechHelper by lazy { TranslateApi() }
    private val bluetoothHelper by lazy { AudioSourceHelper(view) }

    /**
     * Set true by releaseResources and false by every sendPlayMessage; the prepared listeners
     * check it so a player that finishes preparing after a stop does not start.
     */
    @Volatile
    private var playbackStopped = false
    /**
     * Its finish callback goes through onSystemPlaybackFinished, which does the same work as
     * scoPlayer's inline callback with a different log line.
     */
    val systemPlayer by lazy {
        SimpleMediaPlayer(view) {
            onSystemPlaybackFinished()
        }
    }
    val scoPlayer by lazy {
        SimpleMediaPlayer(view) {
            Logger.d(
                TAG,
                "scoPlayer: onPlayFinished: "
            )
            bluetoothHelper.restoreAudioMode()
            fakeView.onPlayFinished()
        }
    }
    private val languageRepository by lazy { LanguageRepository(view) }
    val audioManager by lazy { view.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val telephonyManager by lazy { view.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager }

    private val connectionManager by lazy { BluetoothProfiles(view) }

    private val scoManager = BluetoothScoHelper()
    /**
     * Snapshot taken at construction and afterwards changed only through setConnectedDevice; null
     * makes isPhoneMicMode true and turns writeBleCommand into a no-op.
     */
    private var connectedDevice: BluetoothDevice? = DeviceSession.getInstance().getConnectedDevice()
    private val headsetProfile = BluetoothProfiles.HeadsetProxy.getInstance()
    private val a2dpProfile = BluetoothProfiles.A2dpProxy.getInstance()

    /**
     * The callback runs onPairSuccess once the service connects, and teardownTranslateState
     * removes the LE listener and unbinds again.
     */
    val pairServiceHelper by lazy {
        ServiceManager(view) {
            onPairSuccess()
        }
    }

    /**
     * The recorder gets this presenter, and the presenter forwards network loss and device
     * disconnects to it.
     */
    val recorder by lazy { TranslateRecorder(view, this@TranslatePresenter) }

    /**
     * Starts at -1, which matches none of TelephonyManager's CALL_STATE values, until
     * setLastPhoneState stores one.
     */
    private var lastPhoneState = -1
    private var recordType = 0

    /**
     * Registered on the local broadcast helper in onAttach for exactly these four actions and
     * unregistered in onDetach.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "com.torsazo.companion.ticpod.constants._ACTION_NETWORK_LOST" -> {
                    recorder.onNetworkLost()
                }

                "action.STOP_TRANSLATE" -> {
                    // A missing "type" extra arrives as 0.
                    val type = intent.getByteExtra("type", 0)
                    fakeView.onStopTranslate(type)
                }

                "action.START_TRANSLATE" -> {
                    val type = intent.getByteExtra("type", 0)
                    fakeView.onStartTranslate(type)
                }

                "com.torsazo.ticpod.ui.tools.ai.translate.view.ACTION_CLEAN_HISTORY" -> {
                    fakeView.onCleanHistory()
                }
            }
        }
    }

    /**
     * Of the translator callbacks, only onResult and onError reach the view; the rest have empty
     * bodies.
     */
    private val translateListener = object : VoiceTranslateListener() {
        override fun onStart() {

        }

        override fun onResult(result: SpeechResult) {
            fakeView.onRecognitionResult(result)
        }

        override fun onAnswer(answer: AnswerData, serverResponse: String) {

        }

        override fun onVolumeChanged(volume: Double) {

        }

        override fun getTag(): String {
            return TAG
        }

        override fun onEnd() {

        }

        override fun onError(error: TtsError) {
            fakeView.onError(error)
        }

        override fun onAnswerResult(answer: AnswerResult) {

        }
    }

    /**
     * Added to the pair manager in onPairSuccess; events for any device other than connectedDevice
     * are ignored.
     */
    private val pairListener = object : LeConnectionListener {
        override fun onLeConnected(pairFilterDevice: PairFilterDevice, bleDevice: BleDevice) {
            if (connectedDevice == pairFilterDevice.classicDevice) {
                fakeView.onDeviceStateChanged()
                // On LE reconnect the translate-mode-on byte is written again, and the recorder
                // hears of it only when WriteCallback sees a matching acknowledgement; a failed
                // write does nothing.
                writeTranslateMode(true, {
                    recorder.onTranslateModeOn()
                }, {

                })
            }
        }

        override fun onLeDisconnected(pairFilterDevice: PairFilterDevice, bleDevice: BleDevice) {
            if (connectedDevice == pairFilterDevice.classicDevice) {
                fakeView.onDeviceStateChanged()
                // Only in mode 2, the mode isScoMode checks, is SCO dropped and the recorder told;
                // in other modes the view is just refreshed.
                if (getTranslateMode() == 2) {
                    disconnectSco()
                    recorder.onDeviceDisconnected()
                }
            }
        }
    }

    private val bluetoothStateListener = object : BluetoothProfiles.Listener {

        override fun onProfileConnected(profile: Int, device: BluetoothDevice) {
            if (!isTicpodDevice(device)) {
                return
            }
            // The headset and A2DP profiles must both report connected before the device is
            // adopted. If headset connects first, this call sees A2DP false and does nothing; the
            // A2DP callback later sees both true.
            val stateConnected = headsetProfile.isConnected(device)
            val connectionConnected = a2dpProfile.isConnected(device)
            Logger.d(
                TAG,
                "stateConnected $stateConnected, $connectionConnected"
            )
            if (stateConnected && connectionConnected) {
                setConnectedDevice(device)
                fakeView.onDeviceStateChanged()
            }
        }

        override fun onProfileDisconnected(profile: Int, device: BluetoothDevice) {
            if (!isTicpodDevice(device)) {
                return
            }
            // These hold isConnected results, so the device is dropped only once neither profile
            // reports it as connected.
            val stateDisconnected = headsetProfile.isConnected(device)
            val connectionDisconnected = a2dpProfile.isConnected(device)
            Logger.d(
                TAG,
                "stateDisconnected $stateDisconnected, $connectionDisconnected"
            )
            if (!stateDisconnected && !connectionDisconnected) {
                // Clearing the device flips isPhoneMicMode to true and stops all later BLE writes
                // until a device is set again.
                setConnectedDevice(null)
                fakeView.onDeviceDisconnected()
                fakeView.onDeviceStateChanged()
                recorder.onDeviceDisconnected()
            }
        }
    }

    private fun onSystemPlaybackFinished() {
        Logger.d(
            TAG,
            "systemPlayer: onPlayFinished: "
        )
        bluetoothHelper.restoreAudioMode()
        fakeView.onPlayFinished()
    }

    fun clearTasks() {
        taskQueue.clear()
    }

    /**
     * The cache key is languageCode directly followed by src, e.g. "en" and "hello" give
     * "enhello"; cache exceptions are logged and swallowed.
     */
    fun saveTranslateHint(
        languageCode: String,
        src: String,
        translateText: String,
    ) {
        try {
            getCache().putString(
                languageCode + src,
                translateText
            )
        } catch (e: Exception) {
            Logger.e(
                TAG, "saveTranslateHint", e
            )
        }
    }

    fun connectSco() {
        scoManager.connectSco()
    }

    fun disconnectSco() {
        val phoneState = getPhoneState()
        Logger.d(
            TAG,
            "disconnectSco: phoneState = $phoneState"
        )
        // While a call is ringing or off-hook the SCO link is kept.
        if (phoneState == TelephonyManager.CALL_STATE_IDLE) {
            scoManager.disconnectSco()
        }
    }

    fun getTranslateMode(): Int {
        return preferences.getInt(KEY_TRANSLATE_MODE, 0)
    }

    fun setSelectedLanguage(bean: SupportedLanguageBean?) {
        selectedLanguage = bean
    }

    fun setToLanguageCode(code: String) {
        toLanguageCode = code
    }

    fun getFromLanguageCode(): String {
        return fromLanguageCode
    }

    fun getPhoneState(): Int {
        return telephonyManager.callState
    }

    fun getConnectedDevice(): BluetoothDevice? {
        return connectedDevice
    }

    /**
     * The field is overwritten from the repository on every call; when that gives null an
     * asynchronous load starts and this call still returns null, and onLanguageLoaded later fills
     * the field and notifies the view.
     */
    fun getSelectedLanguage(): SupportedLanguageBean? {
        selectedLanguage = languageRepository.getSupportedLanguage()
        if (selectedLanguage == null) {
            loadLanguages()
        }
        return selectedLanguage
    }

    fun isScoMode(): Boolean {
        return getTranslateMode() == 2
    }

    fun getToLanguageCode(): String {
        return toLanguageCode
    }

    fun getRecordType(): Int {
        return recordType
    }

    fun setRecordType(type: Int) {
        recordType = type
    }

    /**
     * The phone's own microphone records while no earbuds are connected.
     */
    fun isPhoneMicMode(): Boolean {
        return connectedDevice == null
    }

    fun getSpeakLanguage(): String {
        return fromLanguageCode
    }

    fun isTtsSupported(code: String): Boolean {
        // True only when a list is loaded and one entry's code equals the argument exactly; a null
        // list or null data gives false.
        return selectedLanguage?.data?.any { it.code == code } == true
    }

    fun setLastPhoneState(state: Int) {
        lastPhoneState = state
    }

    fun getLastPhoneState(): Int {
        return lastPhoneState
    }

    fun setFromLanguageCode(code: String) {
        fromLanguageCode = code
    }

    fun getActivePlayer(): SimpleMediaPlayer {
        // The player follows the stored mode on each call rather than the useSco argument of
        // playUrl.
        return if (isScoMode()) {
            scoPlayer
        } else {
            systemPlayer
        }
    }

    fun setConnectedDevice(device: BluetoothDevice?) {
        connectedDevice = device
    }

    /**
     * Sets the shared TranslateState flag, broadcasts the start or stop action, then writes the
     * mode byte 4 or 5 to the earbuds with no-op callbacks.
     */
    fun setAssistantTranslateMode(enabled: Boolean) {
        TranslateState.getInstance().assistantModeOn = enabled
        val intent: Intent = when (enabled) {
            true -> {
                Intent("action.START_ASSISTANT_TRANSLATE")
            }

            false -> {
                Intent("action.STOP_ASSISTANT_TRANSLATE")
            }
        }
        LocalBroadcastHelper.getInstance(activity).sendBroadcast(intent)
        Logger.d(
            TAG,
            "setAssistantTranslateMode: $enabled"
        )
        writeTranslateMode(enabled)
    }

    /**
     * Uses the same concatenated key as saveTranslateHint, and any cache exception gives null
     * rather than propagating.
     */
    fun getTranslateHint(languageCode: String, src: String): String? {
        return try {
            getCache().getString(languageCode + src)
        } catch (_: Exception) {
            null
        }
    }

    fun finishActivity() {
        activity.finish()
    }

    fun getCache(): ACache {
        return aCache
    }

    fun stopRecording() {
        // Unlike stopVoiceService, which calls cancel, this calls stopTranslate; both then notify
        // recordCallback when one is set.
        VoiceTranslator.getInstance().stopTranslate()
        if (TranslateState.getInstance().recordCallback != null) {
            TranslateState.getInstance().recordCallback.onStop()
        }
    }

    fun stopTranslateSession() {
        stopRecording()
    }

    fun saveTranslateMode(mode: Int) {
        preferences.edit().putInt(KEY_TRANSLATE_MODE, mode).apply()
    }

    /**
     * When RECORD_AUDIO is already granted, recording starts at once and true is returned;
     * otherwise RECORD_AUDIO and READ_PHONE_STATE are requested, false is returned and nothing is
     * recorded in this call.
     */
    fun checkRecordPermission(): Boolean {
        val recordAudioGranted =
            PermissionUtils.hasAllPermissions(activity, Manifest.permission.RECORD_AUDIO)
        if (recordAudioGranted) {
            startRecordingIfPermitted()
        } else {
            PermissionRequest.with(activity).runtime().permission(
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
                .rationale(PermissionRationale(Permissions.Group.MICROPHONE))
                .onDenied {
                    // On denial the settings dialog for the microphone group is shown.
                    PermissionDialogs.showSettingDialog(activity, it,
                        Permissions.Group.MICROPHONE
                    )
                }
                .start()
        }
        return recordAudioGranted
    }

    fun loadLanguages() {
        val repository = languageRepository
        repository.loadLanguages { onLanguageLoaded(it) }
    }

    private fun onLanguageLoaded(bean: SupportedLanguageBean?) {
        setSelectedLanguage(bean)
        fakeView.onLanguagesLoaded()
    }

    /**
     * Turns assistant mode off, reports error -1 (which cancels the voice service), sends the
     * assist-mic-off byte, drops SCO if no call is active, hides the popup, releases the
     * translator and stops both players.
     */
    override fun onPause() {
        super.onPause()
        setAssistantTranslateMode(false)
        reportError(-1, "Recording activity pause")
        disconnectAssistMic()
        disconnectSco()
        PairService.broadcastHidePopup(activity)
        stopService()
        releaseResources()
        fakeView.onPlayFinished()
    }

    /**
     * Writes the single byte 7 to this characteristic; WriteCallback runs actionSuccess only when
     * the acknowledged data starts with 7, 8, 4 or 5.
     */
    fun connectAssistMic(actionSuccess: () -> Unit, actionFailed: () -> Unit) {
        writeBleCommand(
            "00008872-0000-1000-8000-00805f9b34fb",
            byteArrayOf(7),
            WriteCallback(this, actionSuccess, actionFailed)
        )
    }

    /**
     * Same write path as connectAssistMic with byte 8; the default lambdas make both outcomes
     * no-ops.
     */
    fun disconnectAssistMic(actionSuccess: () -> Unit = {}, actionFailed: () -> Unit = {}) {
        writeBleCommand(
            "00008872-0000-1000-8000-00805f9b34fb",
            byteArrayOf(8),
            WriteCallback(this, actionSuccess, actionFailed)
        )
    }

    fun writeTranslateMode(enabled: Boolean, actionSuccess: () -> Unit = {}, actionFailed: () -> Unit = {}) {
        // Byte 4 when enabled and 5 otherwise, sent to a different characteristic from the
        // assist-mic commands.
        val bytes = if (enabled) byteArrayOf(4) else byteArrayOf(5)
        writeBleCommand("00008884-0000-1000-8000-00805f9b34fb", bytes, WriteCallback(this, actionSuccess, actionFailed))
    }

    /**
     * Goes from the classic address to the normalized key, then to the pair manager's BLE entry,
     * the BleManager device and that key's GATT connection, and writes under the fixed service
     * UUID. A null anywhere in this chain silently drops the write, and the callback never fires.
     */
    fun writeBleCommand(characteristicUuid: String, data: ByteArray, callback: PacketCallback2) {
        connectedDevice?.let {
            val address = it.address
            val sn = PairController.normalizeAddress(address)
            val controller = pairServiceHelper.getController()?.getPairManager()
            val bleClient = BleManager.getInstance()
            val device: BluetoothDevice? =
                controller?.bleDeviceMap?.get(sn)?.bleDevice
            val device0 = bleClient.findBleDevice(device)
            controller?.gattConnections?.get(sn)?.write(
                data, device0,
                "00008868-0000-1000-8000-00805f9b34fb", characteristicUuid, callback, 0, true
            )
        }
    }

    /**
     * Turns assistant mode on (broadcast plus mode byte 4), shows the popup, then applies the
     * stored mode again through switchTranslateMode.
     */
    override fun onResume() {
        super.onResume()

        setAssistantTranslateMode(true)
        PairService.broadcastShowPopup(activity)
        switchTranslateMode(getTranslateMode())
    }

    private fun isNetworkAvailable(): Boolean {
        return NetworkUtils.isNetworkAvailable(activity)
    }

    private fun isNamedDevice(device: BluetoothDevice?): Boolean {
        return HeadsetStateUtils.isSupported(device?.name)
    }

    /**
     * True when either player is currently playing.
     */
    fun isAnyPlayerPlaying(): Boolean {
        return systemPlayer.getPlayer().isPlaying ||
                scoPlayer.getPlayer().isPlaying
    }

    fun isAssistantTranslate(): Boolean {
        return TranslateState.getInstance().assistantTranslating
    }

    /**
     * Needs a BLE entry for the device's normalized address, a live BLE connection for it, and no
     * active call.
     */
    fun isFastPairReady(device: BluetoothDevice?): Boolean {
        if (device == null) return false
        val sn = PairController.normalizeAddress(device.address)
        val filterDevice =
            pairServiceHelper.getController()?.getPairManager()?.bleDeviceMap?.get(sn)
        val device0 = filterDevice?.bleDevice ?: return false
        val ready = BleManager.getInstance().isConnected(device0.address)
        return ready && getPhoneState() == TelephonyManager.CALL_STATE_IDLE
    }

    /**
     * Adds two checks to the fast-pair ones: a per-device flag stored under the address plus a
     * suffix, and an inactive DeviceSession. E.g. flag true and BLE connected but session active
     * gives false.
     */
    fun isSwitchSplitReady(device: BluetoothDevice?): Boolean {
        if (device == null) return false
        val supportSwitchSplit = PreferenceUtil.getBoolean(
            activity, "ticpod_service_fastpair",
            device.address + "_SWITCH_SPLIT_TICPOD", false
        )
        val sn = PairController.normalizeAddress(device.address)
        val filterDevice =
            pairServiceHelper.getController()?.getPairManager()?.bleDeviceMap?.get(sn)
        val device0 = filterDevice?.bleDevice ?: return false
        val ready = BleManager.getInstance().isConnected(device0.address)
        return supportSwitchSplit && ready && !DeviceSession.getInstance().isActive() && getPhoneState() == TelephonyManager.CALL_STATE_IDLE
    }

    fun isTicpodDevice(device: BluetoothDevice?): Boolean {
        return HeadsetStateUtils.isTicpods2Series(device?.name)
    }

    /**
     * Submits one drain step only. Each task calls this again when it finishes, so the queue is
     * worked through serially with at most one task in flight.
     */
    private fun startExecutor() {
        val current = executor
        if (current != null && !current.isShutdown && !current.isTerminated) {
            current.execute { executeNextTask() }
        }
    }

    /**
     * With an empty queue, take holds the only executor thread until the next enqueue; shutdownNow
     * interrupts it, and the resulting exception is logged here.
     */
    private fun executeNextTask() {
        try {
            taskQueue.take().run()
        } catch (e: Exception) {
            Logger.w(
                TAG, "execute translate task: $e"
            )
        }
    }

    /**
     * The executor is created before startExecutor so the first drain step is queued, and
     * scoPlayer gets its stream type only after init.
     */
    fun onAttach() {
        preferences.registerOnSharedPreferenceChangeListener(preferenceListener)
        loadLanguages()
        systemPlayer.init()
        scoPlayer.init()
        scoPlayer.getPlayer().setAudioStreamType(AudioStreamUtils.getStreamType())
        connectionManager.start()
        connectionManager.setTag(TAG)
        connectionManager.setListener(bluetoothStateListener)
        // A fresh executor is made on each attach, since teardown shuts down and drops the
        // previous one.
        executor = Executors.newSingleThreadExecutor()
        startExecutor()
        VoiceTranslator.getInstance().addListener(translateListener)
        val filter = IntentFilter().apply {
            addAction("action.START_TRANSLATE")
            addAction("action.STOP_TRANSLATE")
            addAction("com.torsazo.companion.ticpod.constants._ACTION_NETWORK_LOST")
            addAction("com.torsazo.ticpod.ui.tools.ai.translate.view.ACTION_CLEAN_HISTORY")
        }
        LocalBroadcastHelper.getInstance(activity).registerReceiver(actionReceiver, filter)
    }

    fun onDetach() {
        recorder.release()
        // Pending play messages are cleared so no URL starts after detach.
        handler.removeCallbacksAndMessages(null)
        teardownTranslateState()
        LocalBroadcastHelper.getInstance(activity).unregisterReceiver(actionReceiver)
    }

    private fun teardownTranslateState() {
        preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener)
        systemPlayer.release()
        scoPlayer.release()
        connectionManager.stop()
        pairServiceHelper.getController()?.getPairManager()?.removeLeListener(pairListener)
        pairServiceHelper.unbind()
        // The queue is cleared before shutdown so nothing remains for an interrupted take. A task
        // still waiting on the network later calls startExecutor, which finds executor null and
        // stops.
        taskQueue.clear()
        executor?.shutdownNow()
        executor = null
        VoiceTranslator.getInstance().removeListener(translateListener)
    }

    /**
     * Registers the LE listener, writes translate mode on with no-op callbacks, then tells the
     * view the service is connected.
     */
    private fun onPairSuccess() {
        pairServiceHelper.getController()?.getPairManager()?.addLeListener(pairListener)
        writeTranslateMode(true)
        fakeView.onServiceConnected()
    }

    /**
     * The SCO audio-state receiver is registered only when enabled is true, but the network check
     * runs in either case.
     */
    fun onServiceToggle(enabled: Boolean) {
        if (enabled) {
            scoManager.registerAudioStateReceiver(activity)
        }
        if (!isNetworkAvailable()) {
            recorder.onNetworkLost()
        }
    }

    /**
     * Speaker mode is enabled first, and once prepared the player starts and STREAM_MUSIC is set
     * to 80% of its maximum, e.g. a maximum of 15 gives 12.
     */
    private fun handlePlayUrlOnSco(url: String, index: Int) {
        bluetoothHelper.enableSpeakerMode()
        getActivePlayer().getPlayer().setOnPreparedListener {
            if (!playbackStopped) {
                it.start()
                val volume = (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8).toInt()
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0)
            }
        }
        // Playback waits 1500 ms after bluetoothHelper.enableSpeakerMode(); the A2DP and plain paths start
        // with no delay.
        sendPlayMessage(url, 1500L, index)
    }

    /**
     * Audio mode is restored; when the stored mode makes scoPlayer active, SCO is connected and
     * the AudioStreamUtils stream is set to 80% of its maximum before playing with no delay.
     */
    private fun handlePlayUrlOnA2dp(url: String, index: Int) {
        bluetoothHelper.restoreAudioMode()
        val player = getActivePlayer()
        if (player == scoPlayer) {
            connectSco()
            val playStreamType = AudioStreamUtils.getStreamType()
            val volume = audioManager.getStreamMaxVolume(playStreamType)
            audioManager.setStreamVolume(
                playStreamType,
                (volume * 0.8).toInt(), 0
            )
        }
        player.getPlayer().setOnPreparedListener {
            if (!playbackStopped) it.start()
        }
        sendPlayMessage(url, 0L, index)
    }

    /**
     * Returns without playing while a call is ringing or off-hook. A supported headset goes to the
     * SCO or A2DP path by useSco; any other case just starts once prepared, with no delay.
     */
    fun playUrl(url: String, index: Int, useSco: Boolean = false) {
        val s: String =
            Companion.TAG
        val phoneState = getPhoneState()
        Logger.d(
            s, "playUrl: phoneState = $phoneState"
        )
        if (phoneState != TelephonyManager.CALL_STATE_IDLE) {
            return
        }

        if (HeadsetStateUtils.isSupported(connectedDevice?.name)) {
            if (useSco) {
                handlePlayUrlOnSco(url, index)
            } else {
                handlePlayUrlOnA2dp(url, index)
            }
        } else {
            getActivePlayer().getPlayer().setOnPreparedListener {
                if (!playbackStopped) it.start()
            }
            sendPlayMessage(url, 0L, index)
        }
    }

    /**
     * removeMessages(0) drops any pending play, so only the latest URL in a delay window plays:
     * two SCO-path calls within 1500 ms play only the second.
     */
    fun sendPlayMessage(url: String, delayMillis: Long, index: Int) {
        handler.apply {
            val msg = Message.obtain()
            msg.what = 0
            msg.arg1 = index
            msg.obj = url
            removeMessages(0)
            sendMessageDelayed(msg, delayMillis)
            // Cleared here so the prepared listener of this new request may start after an earlier
            // releaseResources.
            playbackStopped = false
        }
    }

    fun connectPairService() {
        pairServiceHelper.bind()
    }

    /**
     * Synchronized serializes producers, and put on this unbounded queue does not block.
     */
    @Synchronized
    fun enqueueTranslateTask(
        tag: String, reversed: Boolean, fromLanguage: String,
        toLanguage: String, text: String,
    ) {
        try {
            taskQueue.put(
                TranslateTask(
                    this, tag, reversed, fromLanguage, toLanguage,
                    text
                )
            )
        } catch (e: Exception) {
            Logger.w(
                TAG, "put translate task: $e"
            )
        }
    }

    /**
     * recordCallback is told before the translator starts with the user id and the current from
     * and to codes.
     */
    fun startRecordingIfPermitted() {
        if (TranslateState.getInstance().recordCallback != null) {
            TranslateState.getInstance().recordCallback.onStart()
        }

        VoiceTranslator.getInstance().startTranslate(
            UserManager.getUserId(), fromLanguageCode,
            toLanguageCode
        )
    }

    fun stopVoiceService() {
        VoiceTranslator.getInstance().cancel()
        if (TranslateState.getInstance().recordCallback != null) {
            TranslateState.getInstance().recordCallback.onStop()
        }
    }

    /**
     * The stored to-code goes into fromLanguageCode and the stored from-code into toLanguageCode,
     * e.g. stored from "en", to "fr" leaves from "fr", to "en".
     */
    fun syncLanguagesFromPrefs() {
        val language1Code: String = AppPreferences.getToLangCode()
        val language2Code: String = AppPreferences.getFromLangCode()
        fromLanguageCode = language1Code
        toLanguageCode = language2Code
    }

    fun reportError(code: Int, info: String) {
        // The voice service is cancelled before the view receives the error.
        stopVoiceService()
        fakeView.onError(TtsError(code, info))
    }

    fun switchTranslateMode(mode: Int) {
        // Nothing happens until the pair service has a controller.
        pairServiceHelper.getController() ?: return

        // Any mode other than 2, or a device not ready for split, goes through
        // resolveTranslateMode. Otherwise the assist-mic-on byte is written, saving 2 on
        // acknowledgement and 0 on write failure, and either save reaches the view via
        // preferenceListener.
        if (mode != 2 || !isSwitchSplitReady(connectedDevice)) {
            resolveTranslateMode()
            return
        }

        connectAssistMic({
            saveTranslateMode(2)
        }, {
            saveTranslateMode(0)
        })
    }

    /**
     * Mode 3 is returned untouched. A non-Ticpod or null device forces 0, and mode 2 without split
     * readiness drops to 1, e.g. stored 2 with the device flag false gives 1. The result is saved
     * every time.
     */
    fun resolveTranslateMode(): Int {
        var mode = getTranslateMode()
        if (mode == 3) return mode
        val device = connectedDevice
        if (!isTicpodDevice(device)) {
            mode = 0
        }
        if (mode == 2 && !isSwitchSplitReady(device)) {
            mode = 1
        }
        saveTranslateMode(mode)
        return mode
    }

    fun stopService() {
        VoiceTranslator.getInstance().release()
    }

    fun releaseResources() {
        // The pending play is removed and playbackStopped set before stopping players, so a
        // prepare that completes afterwards does not start audio.
        handler.removeMessages(0)
        bluetoothHelper.restoreAudioMode()
        playbackStopped = true
        systemPlayer.stopPlaying()
        scoPlayer.stopPlaying()
    }

    /**
     * Callbacks the activity implements; the presenter calls them from the handler, the broadcast
     * receiver, the Bluetooth listeners and the translation observers.
     */
    interface FakeView {
        fun onCleanHistory()
        fun onTranslateFailed(tag: String, reversed: Boolean)
        fun onError(error: TtsError)
        fun onStopTranslate(type: Byte)
        fun onRecognitionResult(result: SpeechResult)
        fun onPlayStart(index: Int)
        fun onPlayFinished()
        fun onTranslateModeChanged(mode: Int)
        fun onLanguagesLoaded()
        fun onServiceConnected()
        fun onTranslateResult(tag: String, reversed: Boolean, bean: ConversationBean)
        fun onDeviceStateChanged()
        fun onStartTranslate(type: Byte)
        fun onDeviceDisconnected()
    }

    /**
     * Holds the presenter through OwnerCallback; when getOwner gives no presenter, run returns
     * without a result and without advancing the queue.
     */
    class TranslateTask(
        owner: TranslatePresenter,
        val tag: String,
        val reversed: Boolean,
        val fromLanguage: String,
        val toLanguage: String,
        val text: String,
    ) : OwnerCallback<TranslatePresenter>(owner), Runnable {
        override fun run() {
            val presenter = getOwner() ?: return
            // Same language on both sides, empty text or symbol-only text skips the network, e.g.
            // "en" to "en" with "hi" yields a result whose from and to text are both "hi".
            if (fromLanguage == toLanguage || text.isEmpty() || TextUtil.isSymbolOnly(text)) {
                // Nothing to translate: answer with the source text itself
                val bean = ConversationBean()
                val body = ConversationBean.Body()
                val translation = ConversationBean.Body.Translation()
                translation.setFromText(text)
                translation.setToText(text)
                translation.setFromLanguage(fromLanguage)
                translation.setToLanguage(toLanguage)
                body.setTranslation(translation)
                bean.setBody(body)
                presenter.fakeView.onTranslateResult(tag, reversed, bean)
                presenter.startExecutor()
                return
            }
            // onNext and onError each report to the view and advance the queue; onCompleted does
            // neither, so the next task waits on one of the other two.
            presenter.speechHelper.translate(
                UserManager.getUserId(),
                Locale.getDefault().toLanguageTag(),
                text,
                fromLanguage,
                toLanguage,
                "32",
                true,
                UUID.randomUUID().toString(),
                !reversed,
                object : Observer<ConversationBean> {
                    override fun onNext(conversationBean: ConversationBean) {
                        presenter.fakeView.onTranslateResult(tag, reversed, conversationBean)
                        presenter.startExecutor()
                    }

                    override fun onCompleted() {

                    }

                    override fun onError(e: Throwable) {
                        presenter.fakeView.onTranslateFailed(tag, reversed)
                        presenter.startExecutor()
                    }
                }
            )
        }
    }

    /**
     * Runs the caller's lambdas for a BLE write and holds the presenter through OwnerCallback.
     */
    class WriteCallback(
        owner: TranslatePresenter,
        private val actionSuccess: () -> Unit,
        private val actionFailed: () -> Unit,
    ) : OwnerCallback<TranslatePresenter>(owner), PacketCallback2 {

        override fun onWriteFailure(exception: BleException?) {
            // When the owner is gone, the failure is neither logged nor passed to actionFailed.
            getOwner() ?: return
            Logger.w(
                TAG,
                "operateFailure: $exception"
            )
            actionFailed()
        }

        override fun onWriteSuccess(current: Int, total: Int, data: ByteArray?) {
            getOwner() ?: return
            val hex = HexUtils.toHex(data)
            Logger.d(
                TAG,
                "onWriteSuccess: $hex"
            )
            // Only non-empty acknowledgements whose first byte is 7, 8, 4 or 5 run actionSuccess;
            // any other data runs neither action.
            if (data != null && data.isNotEmpty()) {
                when (data[0].toInt()) {
                    7, 8, 4, 5 -> {
                        actionSuccess()
                    }
                }
            }
        }
    }
}
