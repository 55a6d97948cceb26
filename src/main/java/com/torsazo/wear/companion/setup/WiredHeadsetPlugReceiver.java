/*
 * Reacts to broadcasts carrying an int "state" extra: during an off-hook call it switches audio
 * between Bluetooth SCO and other routing, then always publishes the wired state to the watch as
 * an urgent data item.
 */
package com.torsazo.wear.companion.setup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.torsazo.companion.TorsazoClient;

import com.torsazo.watch.apps.call.PhoneStateIntentService;
import app.core.DataItemBuilder;
import app.core.RecordingInfo;
import app.core.WearApis;

public class WiredHeadsetPlugReceiver extends BroadcastReceiver {

    private void sendHeadsetStateCommand(Context context, int state) {
        AudioManager audioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);

        // Audio routing changes only while the last recorded phone state is off-hook; state 1
        // turns SCO off, state 0 turns it on, and other values leave audio untouched but are still
        // sent.
        if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(PhoneStateIntentService.lastState)) {
            if (1 == state) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setBluetoothScoOn(false);
            } else if (0 == state) {
                audioManager.setMode(AudioManager.MODE_IN_CALL);
                audioManager.setBluetoothScoOn(true);
            }
        }

        DataItemBuilder request = DataItemBuilder
                .fromPath("/incomingcall/incoming_call/headset_state");
        request.setUrgent();
        RecordingInfo dataMap = request.getDataMap();
        // The Bluetooth headset state is always sent as 0; only the wired value varies.
        dataMap.putInt("btHeadsetState", 0);
        dataMap.putInt("wiredHeadsetState", state);
        WearApis.DATA_API.putDataItem(TorsazoClient.getInstance(), request.buildRequest());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without the extra are ignored.
        if (intent.hasExtra("state")) {
            int state = intent.getIntExtra("state", 0);
            sendHeadsetStateCommand(context, state);
        }
    }
}
