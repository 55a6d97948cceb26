/*
 * Singleton that binds to VoiceAssistantService, receives its messages on a Handler and keeps a
 * session-ready flag in step with device state and HFP recording. init must run first: it creates
 * the Handler, hands hfpListener to UserConfig and binds. onServiceConnected then gives the
 * service that Handler, the shared message queue and assistantCallback. Incoming messages are
 * routed by their what code to a matching handler method. Most of these methods only log, but some
 * start or stop translation broadcasts and toggle wake-up and VAD. setSessionReady and
 * setSessionNotReady flip the flag together with UserConfig, IvorManager callbacks and
 * DeviceSession activity.
 */
package app.core

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import com.torsazo.companion.aw.ticpod.assistant.VoiceAssistantService
import java.util.concurrent.LinkedBlockingQueue

@SuppressLint("StaticFieldLeak")
object VoiceAssistantManager {
    private const val TAG = "VoiceAssistantModule"
    private val appContext: Context = AppContext.getApplication()
    private var handler: Handler? = null
    /**
     * Changed only by setSessionReady and setSessionNotReady, which also install or clear the
     * IvorManager callbacks.
     */
    private var sessionReady = false
    /**
     * While true, a non-forced setSessionReady does nothing.
     */
    private var hfpRecording = false
    /**
     * Set when a session starts with func 1; it decides whether assistant state 3 starts
     * translation and ivor state 5 stops it.
     */
    private var translationMode = false
    private var assistantState = 0

    /**
     * Last value from device message type 1; onIvorStateChanged also copies it into
     * UserConfig.retryCount.
     */
    private var ivorState = 0

    // Cleared while wake-up and VAD are switched off for translation.
    private var autoRecordEnabled = true

    /**
     * This queue goes to BREDRProxyRecord through sessionCallbacks and also to the service in
     * configureAssistant, so both sides share one queue.
     */
    private val messageQueue = DataStream(LinkedBlockingQueue())
    private val sessionCallbacks = SessionCallbacks(BREDRProxyRecord(messageQueue))

    private val assistantCallback: AssistantSessionController.AssistantCallback = object : AssistantSessionController.AssistantCallback {
        override fun shouldStartSession(params: Int): Boolean {
            // Example: params 1 before UserConfig is fetched calls onIdle and returns false, while
            // params 0 after the fetch returns false without calling onIdle.
            if (!UserConfig.getInstance().isFetched && (params == 0 || params == 1)) {
                onIdle()
            }
            return params == 1 && UserConfig.getInstance().isFetched
        }

        override fun onSessionStart(params: Int, func: Int) {
            assistantState = func
            // func 1 turns translation mode on and any other func turns it off.
            translationMode = func == 1
        }

        override fun onFeatureEvent(feature: Int, data: ByteArray?) {
            // Nothing.
        }

        override fun getProtocolVersion(): Byte {
            // Each protocol-version query also sets a boolean preference to true before returning.
            PreferenceUtil.putBoolean(
                AppContext.getApplication(),
                "ticpod_service_fastpair",
                "com.torsazo.ticpod.SWITCH_WENWEN_ASSISTANT",
                true
            )
            return (2 or 1).toByte() // 0x03
        }
        fun onIdle(){}
    }
    private var service: VoiceAssistantService? = null
    private val hfpListener = object : Lifecycle2 {
        override fun onStart() {
            setHfpRecording(true)
        }

        override fun onStop() {
            setHfpRecording(false)
        }
    }

    @SuppressLint("HandlerLeak")
    fun init() {
        Logger2.log(TAG, "init")
        // Handler() with no Looper binds to the calling thread's Looper, so init must run on a
        // Looper thread, and messages are handled there.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                this@VoiceAssistantManager.handleMessage(msg)
            }
        }
        UserConfig.getInstance().configStore = hfpListener
        // Binds only while no service is connected.
        if (service == null) {
            bindService()
        }
    }

    fun bindService() {
        val intent = Intent(appContext, VoiceAssistantService::class.java)
        // The service instance arrives later, in serviceConnection.onServiceConnected.
        appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    fun enableSessionIfNeeded() {
        Logger2.log(TAG, "enableSessionIfNeeded ivorState = $ivorState")
        // These states ask for a non-forced ready, so nothing happens while the session is already
        // ready or HFP is recording.
        if (ivorState == 1 ||
            ivorState == 4 ||
            ivorState == 5
        ) {
            setSessionReady(false)
        }
    }

    private fun handleMessage(msg: Message) {
        val msgObj = msg.obj
        // what selects the category: 0 device, 1 assistant, 2 action, 3 session state, 4 error.
        // arg1 carries the subtype and obj the payload, and unknown codes are ignored.
        when (msg.what) {
            0 ->  onDeviceMessageFromService(msg.arg1, msgObj)
            1 -> onAssistantMessageFromService(msg.arg1, msgObj)
            4 -> onErrorMessageFromService(msg.arg1, msg.arg2, msgObj)
            3 -> {
                val state = msgObj as? Int
                if (state != null) {
                    Logger2.log(TAG, "session state " + StateNames.sessionStateName(state))
                    onSessionStateUpdated(state)
                }
            }
            2 ->  onActionMessageFromService(msg.arg1)
            else -> {}
        }
    }

    fun onActionMessageFromService(action: Int) {
        Logger2.log(TAG, "onActionMessageFromService " + MessageNames.actionName(action))
    }


    fun onAssistantMessageFromService(state: Int, msgObj: Any?) {
        Logger2.log(TAG, "onAssistantMessageFromService " + MessageNames.assistantStateName(state))
        // Only assistant message 0 whose payload is state 3 acts; every other message is only
        // logged.
        if (state == 0) {
            val state = msgObj as? Int
            if(state!=null)
                Logger2.log(TAG, "assistant state " + StateNames.assistantStateName(state))
            if (state != null && state == 3) {
                // Wake-up and VAD are turned off once per translation run, and autoRecordEnabled
                // stays false until ivor state 5 turns them back on.
                if (translationMode && autoRecordEnabled) {
                    autoRecordEnabled = false
                    IvorManager.getInstance().setWakeEnabled(false)
                    IvorManager.getInstance().setVadEnabled(false)
                }
                if (!sessionReady) {
                    // force is true, so the session starts even while HFP is recording.
                    setSessionReady(true)
                }
                // Translation starts only once UserConfig is fetched; otherwise the pending config
                // is dropped and changed is cleared.
                if (translationMode && UserConfig.getInstance().isFetched) {
                    // 启动翻译分支
                    Logger2.log(TAG, "In translation mode, start recording.")
                    UserConfig.getInstance().changed = true
                    val intent = Intent("action.START_TRANSLATE")
                    LocalBroadcastHelper.getInstance(appContext).sendBroadcast(intent)
                } else {
                    UserConfig.getInstance().pendingConfig = null
                    UserConfig.getInstance().changed = false
                }
            }
        }
    }

    fun onDeviceMessageFromService(type: Int, msgObj: Any?) {
        Logger2.log(TAG, "onDeviceMessageFromService " + MessageNames.deviceMessageName(type))
        when (type) {
            0 -> {
                // Hard cast: the payload must be an Int, or this throws ClassCastException.
                val state = msgObj as Int
                Logger2.log(TAG, "connection state " + StateNames.connectionStateName(state))
            }
            1 -> {
                ivorState = msgObj as Int
                Logger2.log(TAG, "ivor state " + StateNames.ivorStateName(ivorState))
                onIvorStateChanged()
            }
        }
    }

    fun onErrorMessageFromService(type: Int, code: Int, msgObj: Any?) {
        Logger2.log(TAG, "onErrorMessageFromService type = " + MessageNames.errorTypeName(type))
        when (type) {
            0 -> Logger2.log(TAG, "Error on assistant: " + MessageNames.assistantErrorName(code))
            1 -> Logger2.log(TAG, "Error on device: " + StateNames.deviceErrorName(code))
            2 -> {
                val error = msgObj as? Int
                if(error!=null)
                    Logger2.log(TAG, "Error on device: " + StateNames.sessionErrorName(error))
            }
            3 -> Logger2.log(TAG, "Session cancelled for CALL.")
            else -> {}
        }
    }

    fun onIvorStateChanged() {
        // Copied for every state, before the switch.
        UserConfig.getInstance().retryCount = ivorState
        when(ivorState) {
            0 -> setSessionNotReady()
            99 -> {
                // With no bound service the reset is skipped, but readiness is still dropped.
                service?.sessionController()?.forceReset()
                setSessionNotReady()
            }
            5 -> {
                // Translation is ended only when the session started in translation mode; the
                // STOP_TRANSLATE broadcast also needs UserConfig to be fetched.
                if (translationMode) {
                    // 关闭翻译分支
                    UserConfig.getInstance().pendingConfig = null
                    UserConfig.getInstance().changed = false
                    if (service != null) {
                        service?.stopRecording()
                    }
                    if (UserConfig.getInstance().isFetched) {
                        Logger2.log(TAG, "In translation mode, end recording.")
                        val intent = Intent("action.STOP_TRANSLATE")
                        LocalBroadcastHelper.getInstance(appContext)
                            .sendBroadcast(intent)
                    }
                }
                // This restores wake-up and VAD only if assistant state 3 turned them off.
                if (!autoRecordEnabled) {
                    autoRecordEnabled = true
                    IvorManager.getInstance().setWakeEnabled(true)
                    IvorManager.getInstance().setVadEnabled(true)
                }
            }
            // Non-forced, so it is ignored while already ready or while HFP is recording.
            1 -> setSessionReady(false)
            else -> {}
        }
    }

    fun setSessionNotReady() {
        // Guarded, so repeat calls do nothing; it undoes exactly the fields setSessionReady sets.
        if (sessionReady) {
            Logger2.log(TAG, "set session not ready")
            sessionReady = false
            UserConfig.getInstance().isInitialized = false
            IvorManager.getInstance().setSessionCallbacks(null)
            DeviceSession.getInstance().isActive = false
        }
    }

    fun setSessionReady(force: Boolean) {
        Logger2.log(TAG, "onSessionReady isReady: $sessionReady, hfpRecording: $hfpRecording")
        // Read as force || (!sessionReady && !hfpRecording). Example: with ready false and HFP
        // true, only force true proceeds; with ready true and force true, startSession runs again.
        if (force || !sessionReady && !hfpRecording) {
            Logger2.log(TAG, "set session ready, force = $force")
            sessionReady = true
            UserConfig.getInstance().isInitialized = true
            IvorManager.getInstance().startSession()
            IvorManager.getInstance().setSessionCallbacks(sessionCallbacks)
            DeviceSession.getInstance().isActive = true
        }
    }

    private fun onSessionStateUpdated(state: Int) {
        Logger2.log(TAG,"onSessionStateUpdated state = " + StateNames.sessionStateName(state))
    }

    fun setHfpRecording(recording: Boolean) {
        Logger2.log(TAG, "set hfp recording $recording")
        hfpRecording = recording
        // Recording drops the session at once, but stopping re-enables it only when ivorState is
        // 1, 4 or 5.
        if (recording) {
            setSessionNotReady()
        } else {
            enableSessionIfNeeded()
        }
    }

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            Logger2.log(TAG, "onServiceConnected: $binder")
            // The service is taken only from a ServiceBinder; with any other binder it stays null
            // and the calls below are skipped.
            if (binder is VoiceAssistantService.ServiceBinder) {
                this@VoiceAssistantManager.service = binder.getService()
            }
            // handler is null if init has not run, and then the service is given no handler.
            handler?.let { service?.setHandler(it) }
            service?.setUp()
            service?.start()
            service?.configureAssistant(messageQueue, assistantCallback)
        }

        override fun onServiceDisconnected(name: ComponentName) {
            Logger2.log(TAG, "onServiceDisconnected")
            // Only clears the reference: no rebind is attempted and sessionReady is left as it
            // was.
            service = null
        }
    }
}
