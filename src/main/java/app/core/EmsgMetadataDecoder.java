/*
 * Turns the bytes of one metadata input into a Metadata holding a single EventMessage, or into
 * null when they can't be parsed. decode wraps the buffer's backing array up to its limit, and
 * parseEventMessage then reads two strings, two longs and the remaining body in that order.
 */
package app.core;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Decodes emsg event messages into metadata.
 */
public final class EmsgMetadataDecoder implements MetadataDecoder {

    public EventMessage parseEventMessage(ParsableByteArray emsgData) {
        try {
            String schemeIdUri = Preconditions2.checkNotNull(emsgData.readNullTerminatedString());
            String value = Preconditions2.checkNotNull(emsgData.readNullTerminatedString());
            long durationMs = emsgData.readLong();
            long id = emsgData.readLong();
            // Everything from the current read position to the limit becomes the message body, so
            // an empty body is accepted.
            byte[] messageData =
                    Arrays.copyOfRange(emsgData.data, emsgData.getPosition(), emsgData.limit());
            return new EventMessage(schemeIdUri, value, durationMs, id, messageData);
        } catch (RuntimeException e) {
            // Any RuntimeException raised while reading, including a failed null check, becomes
            // null, and decode passes that null on.
            return null;
        }
    }

    @Override
    public Metadata decode(MetadataInput input) {
        ByteBuffer buffer = input.data;
        byte[] data = buffer.array();
        int size = buffer.limit();
        ParsableByteArray emsgData = new ParsableByteArray(data, size);
        EventMessage eventMessage = parseEventMessage(emsgData);
        if (eventMessage == null) {
            return null;
        } else {
            return new Metadata(eventMessage);
        }
    }

}
