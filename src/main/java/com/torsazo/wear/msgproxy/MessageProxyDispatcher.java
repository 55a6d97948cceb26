/*
 * Wraps each incoming watch message in a MessageInfo and passes it, on the calling thread, to
 * every listener registered with MessageProxyClient. The singleton keeps no state of its own.
 */
package com.torsazo.wear.msgproxy;

import android.content.Context;

/**
 * Hands each message from a watch to the listeners kept by {@link MessageProxyClient}.
 */
public class MessageProxyDispatcher {
    private static volatile MessageProxyDispatcher instance;

    private MessageProxyDispatcher() {
    }

    /**
     * The context is neither used nor kept. The double-checked lock on the volatile field gives
     * one instance even when first calls race.
     */
    public static MessageProxyDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (MessageProxyDispatcher.class) {
                if (instance == null) {
                    instance = new MessageProxyDispatcher();
                }
            }
        }
        return instance;
    }

    public void onMessageReceived(String nodeId, String path, byte[] data) {
        MessageInfo message = new MessageInfo(nodeId, path, data);
        // The list is copy-on-write, so this loop runs over a snapshot, and adding or removing a
        // listener meanwhile does not change this delivery.
        for (MessageProxyListener listener : MessageProxyClient.getInstance().getListeners()) {
            listener.onMessageReceived(message);
        }
    }
}
