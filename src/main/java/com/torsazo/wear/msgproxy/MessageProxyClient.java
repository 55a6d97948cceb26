package com.torsazo.wear.msgproxy;

import com.torsazo.watch.TransmitionClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends messages to the connected watch over the app's transmission channel and keeps the
 * listeners that want to hear from it.
 */
public class MessageProxyClient {
    private static final byte[] EMPTY = new byte[0];
    private static volatile MessageProxyClient instance;

    private final List<MessageProxyListener> listeners = new CopyOnWriteArrayList<>();

    private MessageProxyClient() {
    }

    public static MessageProxyClient getInstance() {
        if (instance == null) {
            synchronized (MessageProxyClient.class) {
                if (instance == null) {
                    instance = new MessageProxyClient();
                }
            }
        }
        return instance;
    }

    /**
     * Adding the same listener twice keeps one entry.
     */
    public void addListener(MessageProxyListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(MessageProxyListener listener) {
        listeners.remove(listener);
    }

    public List<MessageProxyListener> getListeners() {
        return listeners;
    }

    public boolean hasConnectedNodes() throws MessageProxyException {
        return TransmitionClient.getInstance().isConnected();
    }

    /**
     * Sends an empty payload on path to the default node.
     */
    public void sendMessage(String path) {
        sendMessage(path, EMPTY);
    }

    public void sendMessage(String path, byte[] data) {
        TransmitionClient.getInstance().sendMessage(path, data == null ? EMPTY : data);
    }

    public void sendMessage(String nodeId, String path, byte[] data) {
        TransmitionClient.getInstance().sendMessage(nodeId, path, data == null ? EMPTY : data);
    }
}
