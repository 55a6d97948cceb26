/*
 * Stand-in for ExoPlayer 2.8's EventMessage (ExoPlayer is not served at that version): one event
 * message (emsg box) of a stream: its scheme, value, duration, id and payload.
 */
package com.google.android.exoplayer2.metadata.emsg;

import com.google.android.exoplayer2.metadata.Metadata;

public final class EventMessage implements Metadata.Entry {

    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public EventMessage(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }
}
