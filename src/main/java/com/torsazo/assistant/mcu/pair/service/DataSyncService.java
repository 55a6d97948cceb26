package com.torsazo.assistant.mcu.pair.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.core.ComponentRegistry;

/**
 * The lite watch's sync service, which keeps syncing with the bound watch while it runs. The
 * settings screen ends it once it has dropped the watch's link: on removing the watch
 * (removeDevice, which also drops the watch from the host's devices) and on resetting it
 * (resetDevice).
 */
public class DataSyncService extends Service {

    public static void removeDevice(Context context) {
        context.stopService(new Intent(context, DataSyncService.class));
        ComponentRegistry.getInstance().get("ticlite").reset();
    }

    public static void resetDevice(Context context) {
        context.stopService(new Intent(context, DataSyncService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
