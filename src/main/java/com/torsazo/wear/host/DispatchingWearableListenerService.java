/*
 * Android service that receives wearable data, message and peer events, logs them, and forwards
 * each one to a single static ListenerDispatcher. That dispatcher lives in a static field set once
 * when the class loads, so listeners registered through WearableHost survive this service being
 * created and destroyed. They can also be registered before the service first starts.
 */
package com.torsazo.wear.host;

import android.content.Intent;
import android.util.Log;

import app.core.MessageEvent;
import app.core.DataEvent;
import app.core.Node;
import app.core.DataEventBuffer;
import app.core.WearableListenerService;
import app.core.Logger3;

/**
 * Receives wearable events and dispatches them
 * to the registered listeners.
 */
public class DispatchingWearableListenerService extends WearableListenerService {
    static final String TAG = "WearableDLS";
    /**
     * Shared by every instance of the service and by WearableHost, so all forwarded events reach
     * the same registrations.
     */
    static final ListenerDispatcher listener;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger3.debug(TAG, "onCreate");
    }

    @Override
    public void onDataChanged(DataEventBuffer buffer) {
        // The per-event loop runs only when debug logging is on for TAG.
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Logger3.debug(TAG, "onDataChanged: " + buffer);
            for (DataEvent event : buffer) {
                Logger3.debug(TAG, "onDataChanged: event " + (event.getDataItem() == null ? "null" : event.getDataItem().getUri()));
            }
        }
        // The whole buffer is forwarded even when logging is off; filtering by feature happens in
        // the dispatcher.
        listener.onDataChanged(buffer);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger3.debug(TAG, "onDestroy");
    }

    @Override
    public void onMessageReceived(MessageEvent message) {
        Logger3.debugFormat(TAG, "onMessageReceived: %s", message);
        listener.onMessageReceived(message);
    }

    @Override
    public void onPeerConnected(Node node) {
        Logger3.debugFormat(TAG, "onPeerConnected: %s", node);
        listener.onPeerConnected(node);
    }

    @Override
    public void onPeerDisconnected(Node node) {
        Logger3.debugFormat(TAG, "onPeerDisconnected: %s", node);
        listener.onPeerDisconnected(node);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger3.debugFormat(TAG, "onStartCommand: %s", intent);
        // The system recreates the service after killing it.
        return START_STICKY;
    }

    static {
        listener = new ListenerDispatcher();
    }
}
