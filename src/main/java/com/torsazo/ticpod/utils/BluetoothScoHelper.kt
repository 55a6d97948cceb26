/*
 * Opens and closes Bluetooth SCO audio to the session's connected device. It first starts or stops
 * voice recognition on the HFP headset proxy, then calls hidden BluetoothHeadset methods chosen by
 * API level and ROM. connectSco and disconnectSco check the cached scoState and post a request to
 * a dedicated HandlerThread. That handler waits on the connecting flag, runs the start or stop
 * routine, clears the flag and schedules a 5 s reset on the main looper. Once registered,
 * AudioStateReceiver updates scoState from ACTION_AUDIO_STATE_CHANGED broadcasts and schedules a
 * 0.5 s reset of the flag, which lets the next queued request run.
 */
package com.torsazo.ticpod.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.text.format.DateUtils
import app.core.BluetoothProfiles
import app.core.DeviceSession
import app.core.Logger2
import app.core.WeakOwnerHandler
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Connects and disconnects Bluetooth SCO audio.
 */
@SuppressLint("PrivateApi")
internal class BluetoothScoHelper {
    companion object {
        private const val TAG = "BluetoothScoHelper"
        /** timeout for both connect and disconnect */
        private const val DELAY_DISCONNECT = DateUtils.SECOND_IN_MILLIS / 2
        /** timeout reset the state */
        private const val DELAY_RESET = DateUtils.SECOND_IN_MILLIS * 5

        /**
         * The first two codes go to scoHandler and the last two to timeoutHandler, so the two
         * handlers never see each other's codes.
         */
        private const val MSG_CONNECT_SCO = 0
        private const val MSG_DISCONNECT_SCO = 1
        private const val MSG_CONNECT_TIMEOUT = 2
        private const val MSG_DISCONNECT_TIMEOUT = 3
    }

    private val headsetProxy = BluetoothProfiles.HeadsetProxy.getInstance()

    /**
     * This must be declared before scoHandler, whose initializer reads the looper through
     * getScoThread. Declared after it, the lazy would still be null during construction. The hash
     * code in the name gives each helper instance its own thread.
     */
    private val scoThreadLazy = lazy {
        HandlerThread("BluetoothScoHelper-${hashCode()}").apply {
            start()
        }
    }

    private val scoHandler = ScoHandler(this, getScoThread().looper)
    private val timeoutHandler = ScoTimeoutHandler()
    private val audioStateReceiver = AudioStateReceiver()
    /**
     * Written by the receiver on the main thread and read by callers of connectSco and
     * disconnectSco, hence volatile.
     */
    @Volatile private var scoState = BluetoothHeadset.STATE_AUDIO_DISCONNECTED
    /**
     * When true, a new request may run. It starts true so the first request does not wait, is
     * cleared after each issued request, and is set again only by ScoTimeoutHandler.
     */
    private val connecting = AtomicBoolean(true)

    private class ScoHandler(owner: BluetoothScoHelper, looper: Looper) : WeakOwnerHandler<BluetoothScoHelper>(owner, looper) {

        fun requestConnect() {
            // Coalesces repeated requests: three connectSco calls made before the thread handles
            // any of them leave a single queued message.
            removeMessages(MSG_CONNECT_SCO)
            sendEmptyMessage(MSG_CONNECT_SCO)
        }

        fun requestDisconnect() {
            removeMessages(MSG_DISCONNECT_SCO)
            sendEmptyMessage(MSG_DISCONNECT_SCO)
        }

        override fun handleMessage(msg: Message) {
            // The owner is held weakly and is null once the helper has been collected, so the
            // message is dropped.
            if (owner == null) return
            when (msg.what) {
                MSG_CONNECT_SCO -> {
                    Logger2.info(TAG, "MSG_CONNECT_SCO: ${owner.connecting.get()}")
                    // Spin until the previous request has been answered or its timeout reset the flag
                    while (!owner.connecting.get()) {
                    }
                    // The flag is cleared only when the start calls were actually issued. When the
                    // device or headset is missing, the flag stays true and the next request is
                    // not blocked.
                    if (owner.startVoiceRecognition()) {
                        owner.connecting.set(false)
                        owner.timeoutHandler.scheduleDisconnectTimeout()
                    }
                }
                MSG_DISCONNECT_SCO -> {
                    Logger2.info(TAG, "MSG_DISCONNECT_SCO: ${owner.connecting.get()}")
                    // Spin until the previous request has been answered or its timeout reset the flag
                    while (!owner.connecting.get()) {
                    }
                    if (owner.stopVoiceRecognition()) {
                        owner.connecting.set(false)
                        owner.timeoutHandler.scheduleDisconnectTimeout()
                    }
                }
            }
        }
    }

    /**
     * Bound to the main looper so it can set the flag while the SCO thread is busy-waiting on it.
     */
    private inner class ScoTimeoutHandler : Handler(Looper.getMainLooper()) {

        fun scheduleConnectTimeout() {
            // Replaces the pending 5 s reset with a sooner one: a request at t=0 schedules a reset
            // at 5000 ms, and a broadcast at t=300 cancels it and resets at 800 ms.
            removeMessages(MSG_DISCONNECT_TIMEOUT)
            removeMessages(MSG_CONNECT_TIMEOUT)
            sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT, DELAY_DISCONNECT)
        }

        fun scheduleDisconnectTimeout() {
            // A pending connect timeout is left in place, so whichever reset fires first sets the
            // flag.
            removeMessages(MSG_DISCONNECT_TIMEOUT)
            sendEmptyMessageDelayed(MSG_DISCONNECT_TIMEOUT, DELAY_RESET)
        }

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_CONNECT_TIMEOUT -> {
                    connecting.set(true)
                }
                MSG_DISCONNECT_TIMEOUT -> {
                    // reset this in any case
                    connecting.set(true)
                }
            }
        }
    }

    fun connectSco() {
        Logger2.info(TAG, "connectSco: $connectedDevice, $scoState")
        // scoState is updated by broadcasts, so this check is only as current as the last
        // audio-state change received.
        if (scoState == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
            Logger2.info(TAG, "already connected")
            return
        }
        scoHandler.requestConnect()
    }

    fun disconnectSco() {
        Logger2.info(TAG, "disconnectSco: $connectedDevice, $scoState")
        if (scoState == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
            Logger2.info(TAG, "already disconnected")
            return
        }
        scoHandler.requestDisconnect()
    }

    /**
     * Returns true once the calls are issued; the Boolean results of the audio calls are
     * discarded, so true does not mean the link came up.
     */
    private fun startVoiceRecognition(): Boolean {
        val headset = headsetProxy.headset
        val device = connectedDevice
        if (device == null || headset == null) {
            Logger2.info(TAG, "device or hfp unavailable")
            return false
        }
        headset.startVoiceRecognition(device)
        // Branch order matters: API 28+ always uses connectAudio, even on EMUI. API 26–27, or EMUI
        // below 26, uses the virtual call. For example, API 27 takes the virtual call and API 29
        // on EMUI takes connectAudio.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            invokeConnectAudio(headset)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || OSUtils.detectRomType() == OSUtils.ROM_TYPE.EMUI) {
            // Android 8.x and EMUI use a virtual voice call for SCO
            startScoUsingVirtualCall(headset, device)
        } else {
            invokeConnectAudio(headset)
        }
        return true
    }

    private fun stopVoiceRecognition(): Boolean {
        val headset = headsetProxy.headset
        val device = connectedDevice
        if (device == null || headset == null) {
            Logger2.info(TAG, "device or hfp unavailable")
            return false
        }
        headset.stopVoiceRecognition(device)
        // API 28 and later take disconnectAudio, matching the connect path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            invokeDisconnectAudio(headset)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O || OSUtils.detectRomType() == OSUtils.ROM_TYPE.EMUI) {
            // Android 8.x and EMUI use a virtual voice call for SCO
            stopScoUsingVirtualCall(headset, device)
        } else {
            invokeDisconnectAudio(headset)
        }
        return true
    }

    /**
     * Any failure, such as a missing method, an access error or a non-Boolean result, yields
     * false.
     */
    private fun invokeConnectAudio(headset: BluetoothHeadset): Boolean {
        var audioConnected = false
        try {
            val method = BluetoothHeadset::class.java.getDeclaredMethod("connectAudio")
            method.isAccessible = true
            val result = method.invoke(headset)
            audioConnected = result as Boolean
        } catch (e: Exception) {
            Logger2.d(TAG, e.toString())
        }
        return audioConnected
    }

    private fun invokeDisconnectAudio(headset: BluetoothHeadset): Boolean {
        var audioDisconnected = false
        try {
            val method = BluetoothHeadset::class.java.getDeclaredMethod("disconnectAudio")
            method.isAccessible = true
            val result = method.invoke(headset)
            audioDisconnected = result as Boolean
        } catch (e: Exception) {
            Logger2.d(TAG, e.toString())
        }
        return audioDisconnected
    }

    /**
     * Failure, including a null headset (invoke on a null receiver throws), leaves the state at
     * STATE_AUDIO_DISCONNECTED rather than the previous value.
     */
    private fun refreshScoState() {
        val headset = headsetProxy.headset
        val device = connectedDevice
        var state = BluetoothHeadset.STATE_AUDIO_DISCONNECTED
        try {
            val method = BluetoothHeadset::class.java.getDeclaredMethod("getAudioState", BluetoothDevice::class.java)
            method.isAccessible = true
            val result = method.invoke(headset, device)
            state = result as Int
            Logger2.info(TAG, "getAudioState: $state")
        } catch (e: Exception) {
            Logger2.d(TAG, e.toString())
        }
        scoState = state
    }

    /**
     * Read from the session on every access, so two reads within one request may return different
     * devices.
     */
    private val connectedDevice: BluetoothDevice?
        get() = DeviceSession.getInstance().connectedDevice

    private fun getScoThread() = scoThreadLazy.value

    /**
     * Until this is called, scoState never changes and the 0.5 s resets are never scheduled,
     * leaving only the 5 s fallback.
     */
    fun registerAudioStateReceiver(context: Context) {
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED)
        }
        context.registerReceiver(audioStateReceiver, intentFilter)
    }

    private inner class AudioStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED -> {
                    // EXTRA_STATE carries the audio state after the change. A broadcast without it
                    // is treated as disconnected.
                    val previousState = intent!!.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
                    Logger2.info(TAG, "sco state: $previousState")
                    scoState = previousState
                    // STATE_AUDIO_CONNECTING matches neither branch, so it updates scoState but
                    // schedules no reset.
                    when (previousState) {
                        BluetoothHeadset.STATE_AUDIO_CONNECTED -> {
                            timeoutHandler.scheduleConnectTimeout()
                        }
                        BluetoothHeadset.STATE_AUDIO_DISCONNECTED -> {
                            timeoutHandler.scheduleConnectTimeout()
                        }
                    }
                }
            }
        }
    }

    /**
     * The Boolean from the hidden startScoUsingVirtualVoiceCall is only logged; the caller ignores
     * this method's result.
     */
    private fun startScoUsingVirtualCall(headset: BluetoothHeadset?, connectedDevice: BluetoothDevice?): Boolean {
        try {
            val method = BluetoothHeadset::class.java.getDeclaredMethod("startScoUsingVirtualVoiceCall", BluetoothDevice::class.java)
            val success = method.invoke(headset, connectedDevice) as Boolean
            Logger2.info(TAG, "startScoUsingVirtualVoiceCall: $success")
        } catch (e: Exception) {
            Logger2.e(TAG, "startScoUsingVirtualVoiceCall" + ": ", e)
            return false
        }

        return false
    }

    /**
     * Returns the hidden method's Boolean, or false if the lookup, invocation or cast throws.
     */
    private fun stopScoUsingVirtualCall(headset: BluetoothHeadset?, connectedDevice: BluetoothDevice?): Boolean {
        try {
            val method = BluetoothHeadset::class.java.getDeclaredMethod("stopScoUsingVirtualVoiceCall", BluetoothDevice::class.java)
            val success = method.invoke(headset, connectedDevice) as Boolean
            Logger2.info(TAG, "stopScoUsingVirtualVoiceCall: $success")
            return success
        } catch (e: Exception) {
            Logger2.e(TAG, "stopScoUsingVirtualVoiceCall" + ": ", e)
            return false
        }

    }
}
