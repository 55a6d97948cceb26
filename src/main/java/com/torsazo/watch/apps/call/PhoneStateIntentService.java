/*
 * Turns phone-state intents into call actions on the watch side. Each intent carries a "state"
 * and, for ringing, an "incoming_number". The static lastState and ringing persist across intents,
 * so a repeated state or a second ring is dropped. Every state other than ringing sends a reject
 * message to the peer. An idle state also restores the ringer mode saved by IncomingCallReceiver
 * while it silenced the phone, and after 4000 ms restores the saved ring volume.
 */
package com.torsazo.watch.apps.call;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;

import app.core.IncomingCallReceiver;
import app.core.Logger2;
import app.core.WearApis;

public class PhoneStateIntentService extends BaseIntentServiceCompat {
  private static final String TAG = "PhoneStateIntentService";
  /**
   * Starts empty, so the first non-empty state passes the duplicate check in onHandleIntent.
   */
  public static String lastState = "";
  public static boolean ringing = false;
  public final String incomingSource = "incoming";
  public final String startCallTag = "start_call";
  public final String updateCallTag = "update_call";
  public final int delayMillis = 4 * 1000;

  /**
   * Built with the no-argument constructor, so it posts to the Looper of the thread that
   * constructs the service.
   */
  public Handler handler = new Handler();

  public PhoneStateIntentService() {
    super(TAG);
  }

  @Override
  public void onHandleIntent(Intent intent) {
    String state = intent.getStringExtra("state");
    Logger2.log(TAG, "state=" + state);
    // Do not process if current state is the same as previous state
    if (lastState.equals(state)) {
      Logger2.log(TAG, "current state is same as previous state, state=" + state);
      return;
    }
    // Update previous state
    lastState = state;
    if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
      // Do not process if a call is already ringing
      if (ringing) {
        Logger2.log(TAG, "There is already a ringing call now!");
        return;
      }
      ringing = true;
      String incomingNumber = intent.getStringExtra("incoming_number");
      onIncomingCall(incomingNumber);
    } else {
      // Every non-ringing state lands here, offhook as well as idle, so answering and ending a
      // call both clear the ringing flag.
      ringing = false;
      rejectCall();
      // isSilencing is cleared before restoring, so a later idle state does not restore again.
      if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && IncomingCallReceiver.isSilencing) {
        IncomingCallReceiver.isSilencing = false;
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        try {
          audioManager.setRingerMode(IncomingCallReceiver.savedRingerMode);
          // Restore the ring volume after a delay
          handler.postDelayed(
              () -> restoreVolume(audioManager), delayMillis);
        } catch (Exception e) {
          Logger2.error(TAG, "setRingMode error, ", e);
        }
      }
    }
  }

  public static void restoreVolume(AudioManager audioManager) {
    // Writes only when the level differs. Flag 0 sets the volume without showing the system volume
    // UI.
    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
    if (currentVolume != IncomingCallReceiver.savedVolume) {
      audioManager.setStreamVolume(AudioManager.STREAM_RING, IncomingCallReceiver.savedVolume, 0);
    }
  }

  public final void rejectCall() {
    byte rejectCallData = -1;
    // The payload is a single byte, sent from the "incoming" source on the reject path.
    Logger2.log(TAG, "endCallerInfo ");
    String path = "/incomingcall/incoming_call/reject_call_action";
    WearApis.MESSAGE_API
        .sendMessage(TorsazoClient.getInstance(this.getApplicationContext()),
                     incomingSource, path,
                     new byte[]{rejectCallData});
  }

  public final void onIncomingCall(String incomingNumber) {
  }

  @Override
  public String getChannelId() {
    return "sync";
  }

  @Override
  public int getNotificationId() {
    return 1002;
  }

  @Override
  public String getContentText() {
    return getString(R.string.sync_during_subtitle);
  }
}
