/*
 * Switches audio output between the loudspeaker and a connected headset through the system
 * AudioManager, which is fetched lazily on first use. restoreAudioMode goes back to normal mode
 * and turns the speakerphone on only when no headset is connected. enableSpeakerMode always turns
 * the speakerphone on, and uses communication mode while a headset is attached. On a single device
 * model matched by Build.MODEL, both methods then set the A2DP connection state of the session's
 * connected Bluetooth device through reflection: connected on restore, disconnected when switching
 * to the speaker.
 */
package com.torsazo.ticpod.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager
import android.os.Build
import app.core.DeviceSession
import app.core.HeadsetStateUtils
import app.core.Logger2

/**
 * Manage speaker mode & headphone mode.
 */
@SuppressLint("PrivateApi")
class AudioSourceHelper(private val context: Context) {
    companion object {
        private const val TAG = "AudioSourceHelper"
    }

    /**
     * Resolved on the first getAudioManager call, so the Context must be usable by then; every
     * later call reuses the same AudioManager.
     */
    private val audioManagerLazy = lazy {
        context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun getAudioManager(): AudioManager {
        return audioManagerLazy.value
    }

    fun restoreAudioMode() {
        val connected = HeadsetStateUtils.isHeadsetConnected()
        getAudioManager().mode = AudioManager.MODE_NORMAL
        // The speakerphone is the inverse of headset presence, so connected=true turns it off and
        // connected=false turns it on.
        getAudioManager().isSpeakerphoneOn = !connected

        if ("ONEPLUS A5010" == Build.MODEL) {
            // With no connected device, both methods return here after the mode and speakerphone
            // changes have already been applied.
            val device = DeviceSession.getInstance().connectedDevice ?: return
            try {
                // Hidden AudioManager API, only reachable through reflection
                val method = AudioManager::class.java.getDeclaredMethod("setBluetoothA2dpDeviceConnectionState",
                        BluetoothDevice::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                val result = method.invoke(getAudioManager(),
                        device, BluetoothProfile.STATE_CONNECTED, BluetoothProfile.A2DP)
                Logger2.info(TAG, "setBluetoothA2dpDeviceConnectionState: $result")
            } catch (e: Exception) {
                Logger2.e(TAG, "changeToSpeaker: ", e)
            }
        }
    }

    fun enableSpeakerMode() {
        // Only the mode depends on the headset; the speakerphone below is switched on in both
        // cases.
        getAudioManager().mode = if (HeadsetStateUtils.isHeadsetConnected()) {
            AudioManager.MODE_IN_COMMUNICATION
        } else {
            AudioManager.MODE_NORMAL
        }
        getAudioManager().isSpeakerphoneOn = true

        if ("ONEPLUS A5010" == Build.MODEL) {
            val device = DeviceSession.getInstance().connectedDevice ?: return
            try {
                // Hidden AudioManager API, only reachable through reflection
                val method = AudioManager::class.java.getDeclaredMethod("setBluetoothA2dpDeviceConnectionState",
                        BluetoothDevice::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                val result = method.invoke(getAudioManager(),
                        device, BluetoothProfile.STATE_DISCONNECTED, BluetoothProfile.A2DP)
                Logger2.info(TAG, "setBluetoothA2dpDeviceConnectionState: $result")
            } catch (e: Exception) {
                Logger2.e(TAG, "changeToSpeaker: ", e)
            }
        }
    }
}
