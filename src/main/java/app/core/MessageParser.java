/*
 * Parses input into an aa instance by calling its constructor with the input, the extension
 * registry and null. parsePartialFrom just delegates to parseMessage and may throw
 * InvalidProtocolBufferException.
 */
package app.core;

import com.google.protobuf.InvalidProtocolBufferException;

public class MessageParser extends com.google.protobuf.c {
  public com.calrovia.ble.b.c.aa parseMessage(com.google.protobuf.f input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return new com.calrovia.ble.b.c.aa(input, extensionRegistry, null);
  }

  @Override public Object parsePartialFrom(com.google.protobuf.f input, com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
    return parseMessage(input, extensionRegistry);
  }
}
