/*
 * Keeps one Handler per name on a dedicated HandlerThread, shared through a single instance. The
 * first request for a name starts the thread. Later requests return the same handler, and this
 * code never quits those threads.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;

/**
 * Background handlers by name: each name gets its own thread, started on first use and kept.
 */
public final class HandlerManager {

    private static final HandlerManager INSTANCE = new HandlerManager();

    private final Map<String, Handler> handlers = new HashMap<>();

    private HandlerManager() {
    }

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that concurrent first calls for one name cannot start two threads.
     */
    public synchronized Handler getHandler(String name) {
        Handler handler = handlers.get(name);
        if (handler == null) {
            HandlerThread thread = new HandlerThread(name);
            thread.start();
            handler = new Handler(thread.getLooper());
            handlers.put(name, handler);
        }
        return handler;
    }
}
