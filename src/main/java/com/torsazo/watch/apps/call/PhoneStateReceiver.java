/*
 * Forwards each broadcast it receives to PhoneStateIntentService through BaseIntentServiceCompat,
 * copying the broadcast's extras across.
 */
package com.torsazo.watch.apps.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.BaseIntentServiceCompat;

/**
 * Hands the system's call-state broadcast (android.intent.action.PHONE_STATE, extras "state" and
 * "incoming_number") to PhoneStateIntentService.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Intent service = new Intent(context, PhoneStateIntentService.class);
    // A broadcast without extras starts the service with none.
    if (intent.getExtras() != null) {
      service.putExtras(intent.getExtras());
    }
    BaseIntentServiceCompat.start(context, service);
  }
}
