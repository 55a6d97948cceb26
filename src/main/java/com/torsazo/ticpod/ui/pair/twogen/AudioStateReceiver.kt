package com.torsazo.ticpod.ui.pair.twogen

import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.core.Logger2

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
        // Logs headset audio state changes
        if ("android.bluetooth.headset.profile.action.AUDIO_STATE_CHANGED" == intent?.action) {
            // A missing extra is logged as STATE_AUDIO_DISCONNECTED.
            val audioState = intent.getIntExtra("android.bluetooth.profile.extra.STATE",
                BluetoothHeadset.STATE_AUDIO_DISCONNECTED)
            Logger2.d("Csr2GenPairController", "ACTION_AUDIO_STATE: $audioState")
        }
    }
}
