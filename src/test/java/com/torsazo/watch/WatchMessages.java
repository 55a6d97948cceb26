package com.torsazo.watch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.torsazo.wear.standin.WatchLink;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;

import app.core.WearableListenerService;

/**
 * The watch as the app hears of it: the wearable service (the host) binds the app's listener
 * service, DataLayerListenerService, and the watch-link stand-in brings the watch in and carries its
 * messages to it. Tests that use it call release() when done.
 */
public final class WatchMessages {
    private static ServiceController<DataLayerListenerService> bound;

    private WatchMessages() {
    }

    /** The watch, nearby, comes in reach and the host binds the listener service. */
    public static void connect(String node, String name) {
        connect(node, name, true);
    }

    /** The watch comes in reach, nearby (Bluetooth) or over the cloud; the listener hears of it. */
    public static void connect(String node, String name, boolean nearby) {
        WatchLink.get().setConnectedNode(node, name, nearby);
        bindListener();
    }

    /** A message from the watch, carried to the bound listener service. */
    public static void fromWatch(String node, String path, byte[] data) {
        bindListener();
        WatchLink.get().deliverMessage(node, path, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void fromWatch(String node, String path, String text) {
        fromWatch(node, path, text.getBytes(StandardCharsets.UTF_8));
    }

    /** The watch goes and the host unbinds the listener service; the watch reports nothing more. */
    public static void release() {
        WatchLink.get().setConnectedNode(null);
        WatchLink.get().setWatchInfo(null, false);
        shadowOf(Looper.getMainLooper()).idle();
        if (bound != null) {
            bound.unbind().destroy();
            bound = null;
        }
    }

    private static void bindListener() {
        if (bound == null) {
            bound = Robolectric.buildService(DataLayerListenerService.class,
                    new Intent(WearableListenerService.BIND_LISTENER_INTENT_ACTION)).create().bind();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
