/*
 * Supplies the protobuf parser hook: parsePartialFrom delegates to parseMessage, which passes the
 * input and the extension registry to the message constructor along with null.
 */
package app.core;

import com.google.protobuf.InvalidProtocolBufferException;

public class CalroviaMessageParser extends com.google.protobuf.c {
    @Override
    public Object parsePartialFrom(com.google.protobuf.f input, ProtoExtensions extensionRegistry) throws InvalidProtocolBufferException {
        return parseMessage(input, extensionRegistry);
    }

    public com.calrovia.ble.b.c.o parseMessage(com.google.protobuf.f input, ProtoExtensions extensionRegistry) throws InvalidProtocolBufferException {
        return new com.calrovia.ble.b.c.o(input, extensionRegistry, null);
    }
}
