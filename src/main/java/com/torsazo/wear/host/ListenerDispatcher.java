/*
 * Routes wearable events by feature. The first segment of an event path such as "/music/play"
 * selects at most one data listener and one message listener, while peer connect and disconnect
 * events go to every registered connection listener. Each of the three collections is guarded by
 * its own monitor for both registration and dispatch, so a registration from another thread waits
 * until an in-progress dispatch to that collection finishes. Feature keys are stored without one
 * leading slash, so callers can register "music" or "/music" interchangeably.
 */
package com.torsazo.wear.host;

import android.text.TextUtils;

import com.torsazo.wear.util.LogUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import app.core.MessageEvent;
import app.core.DataEvent;
import app.core.Node;
import app.core.DataEventBuffer;
import app.core.NodeApi;
import app.core.MessageApi;

class ListenerDispatcher implements MessageApi.MessageListener, NodeApi.NodeListener {
    private static final Pattern SLASH_PATTERN;
    private static final String TAG = "ListenerDispatcher";
    private final Set<NodeApi.NodeListener> mConnectionListeners;
    /**
     * Keyed by feature name; registering a second listener for the same feature replaces the
     * first.
     */
    private final Map<String, SingleDataEventListener> mDataListeners;
    private final Map<String, MessageApi.MessageListener> mMessageListeners;

    public ListenerDispatcher() {
        this.mConnectionListeners = new HashSet<NodeApi.NodeListener>();
        this.mDataListeners = new HashMap<String, SingleDataEventListener>();
        this.mMessageListeners = new HashMap<String, MessageApi.MessageListener>();
    }

    /**
     * Returns the feature only for paths of the form "/feature/rest". Pattern.split drops trailing
     * empty strings, so "/a/b" gives ["", "a", "b"] and returns "a". The paths "/a", "/a/" and
     * "a/b/c" all give null, as does "//b" because its second piece is empty.
     */
    public static String getFeatureFromPath(final String path) {
        final String[] split = ListenerDispatcher.SLASH_PATTERN.split(path);
        if (split.length < 3 || !TextUtils.isEmpty(split[0]) || TextUtils.isEmpty(split[1]) || TextUtils.isEmpty(split[2])) {
            return null;
        }
        return split[1];
    }

    public void addConnectionListener(final NodeApi.NodeListener nodeListener) {
        synchronized (this.mConnectionListeners) {
            this.mConnectionListeners.add(nodeListener);
        }
    }

    public void addDataListenerForFeature(final String s, final SingleDataEventListener singleDataEventListener) {
        synchronized (this.mDataListeners) {
            String substring = s;
            // Strips a single leading slash so the key matches what getFeatureFromPath returns; a
            // key that still begins with a slash, such as one from "//x", can never match.
            if (s.startsWith("/")) {
                substring = s.substring(1);
            }
            this.mDataListeners.put(substring, singleDataEventListener);
        }
    }

    public void addMessageListenerForFeature(final String s, final MessageApi.MessageListener messageListener) {
        synchronized (this.mMessageListeners) {
            String substring = s;
            if (s.startsWith("/")) {
                substring = s.substring(1);
            }
            this.mMessageListeners.put(substring, messageListener);
        }
    }

    public void onDataChanged(final DataEventBuffer dataEventBuffer) {
        synchronized (this.mDataListeners) {
            for (final DataEvent dataEvent : dataEventBuffer) {
                // Events whose path has no feature, or whose feature has no listener, are skipped
                // without logging.
                final String featureFromPath = getFeatureFromPath(dataEvent.getDataItem().getUri().getPath());
                if (featureFromPath != null) {
                    final SingleDataEventListener singleDataEventListener = this.mDataListeners.get(featureFromPath);
                    if (singleDataEventListener == null) {
                        continue;
                    }
                    singleDataEventListener.onDataChanged(dataEvent);
                }
            }
        }
    }

    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        synchronized (this.mMessageListeners) {
            // Messages use the same path rule as data events, so a message to "/music/play"
            // reaches the listener stored under "music".
            final String featureFromPath = getFeatureFromPath(messageEvent.getPath());
            if (featureFromPath != null) {
                final MessageApi.MessageListener messageListener = this.mMessageListeners.get(featureFromPath);
                if (messageListener == null) {
                    return;
                }
                messageListener.onMessageReceived(messageEvent);
            }
        }
    }

    @Override
    public void onPeerConnected(final Node node) {
        synchronized (this.mConnectionListeners) {
            // Iterates over a copy because the monitor is reentrant: a listener that removes
            // itself on this thread would otherwise change the set during iteration and cause a
            // ConcurrentModificationException.
            for (final NodeApi.NodeListener nodeListener : new HashSet<NodeApi.NodeListener>(this.mConnectionListeners)) {
                nodeListener.onPeerConnected(node);
            }
        }
    }

    @Override
    public void onPeerDisconnected(final Node node) {
        synchronized (this.mConnectionListeners) {
            for (final NodeApi.NodeListener nodeListener : new HashSet<NodeApi.NodeListener>(this.mConnectionListeners)) {
                nodeListener.onPeerDisconnected(node);
            }
        }
    }

    public void removeConnectionListener(final NodeApi.NodeListener nodeListener) {
        synchronized (this.mConnectionListeners) {
            this.mConnectionListeners.remove(nodeListener);
        }
    }

    public void removeDataListenerForFeature(final String s) {
        synchronized (this.mDataListeners) {
            String substring = s;
            if (s.startsWith("/")) {
                substring = s.substring(1);
            }
            // Removing an unknown feature only logs a warning and leaves the map unchanged.
            if (!this.mDataListeners.containsKey(substring)) {
                LogUtils.LOGW("ListenerDispatcher", "data listener not registered for path: " + substring);
            } else {
                this.mDataListeners.remove(substring);
            }
        }
    }

    public void removeMessageListenerForFeature(final String s) {
        synchronized (this.mMessageListeners) {
            String substring = s;
            if (s.startsWith("/")) {
                substring = s.substring(1);
            }
            if (!this.mMessageListeners.containsKey(substring)) {
                LogUtils.LOGW("ListenerDispatcher", "message listener not registered for path: " + substring);
            } else {
                this.mMessageListeners.remove(substring);
            }
        }
    }

    static {
        SLASH_PATTERN = Pattern.compile("/");
    }
}
