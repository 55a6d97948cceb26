/*
 * On each broadcast, logs the call and opens ScoringDialogActivity when AppShareManager reports
 * that the share prompt should show; otherwise it does nothing.
 */
package com.torsazo.companion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsazo.companion.ui.ScoringDialogActivity;

import app.core.AppShareManager;
import app.core.Logger2;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger2.d("AlarmReceiver", "checkShowAppShare onReceive ");
        if (AppShareManager.getInstance().shouldShowAppShare()) {
            ScoringDialogActivity.start(context);
        }

    }
}
