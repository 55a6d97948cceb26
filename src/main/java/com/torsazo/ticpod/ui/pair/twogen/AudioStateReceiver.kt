package com.torsazo.ticpod.ui.pair.twogen

import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.Logger2
import app.core.UserConfig

class AudioStateReceiver : BroadcastReceiver() {

    private var stashedValue: String = ""

    fun clearStashedValue() {
        stashedValue = ""
    }

    fun setStashedValue(value: String) {
        stashedValue = value
    }

    /**
     * A null intent or any other action is ignored.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        // Logs headset audio state changes and hands them to the assistant
        if ("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED" == intent?.action) {
            // A missing extra is logged as STATE_AUDIO_DISCONNECTED.
            val audioState = intent.getIntExtra("android.bluetooth.profile.extra.STATE",
                BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
            Logger2.d("Csr2GenPairController", "ACTION_AUDIO_STATE: $audioState")
            // The headset's audio link up or down is the assistant's HFP recording starting or
            // stopping (VoiceAssistantManager listens through UserConfig.configStore).
            when (audioState) {
                BluetoothHeadset.STATE_AUDIO_CONNECTED -> UserConfig.getInstance().configStore?.onStart()
                BluetoothHeadset.STATE_AUDIO_DISCONNECTED -> UserConfig.getInstance().configStore?.onStop()
            }
        }
    }
}
