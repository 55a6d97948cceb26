package com.torsazo.watch;

import app.core.MessageEvent;

/** Messages as the watch sends them, for tests that hand them to the app's dispatcher. */
public final class WatchMessages {
    private WatchMessages() {
    }

    public static MessageEvent event(final String node, final String path, final byte[] data) {
        return new MessageEvent() {
            @Override
            public byte[] getData() {
                return data;
            }

            @Override
            public String getPath() {
                return path;
            }

            @Override
            public String getSourceNodeId() {
                return node;
            }
        };
    }
}
