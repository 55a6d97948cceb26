/*
 * Packet builder whose encode passes through serialize and serializeVersioned to encodeBytes.
 * encodeBytes writes version, mode and status as three bytes, in that order.
 */
package app.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Encodes versioned three-byte packets.
 */
public class PacketCodec {

  public static class Packet {

    public byte version = (byte) 0;
    public byte mode = (byte) 0;
    public byte status = (byte) 0;

    public Packet() {}

    public byte[] encode() {
      return serialize(this);
    }

    public Packet setMode(byte mode) {
      this.mode = mode;
      return this;
    }

    public Packet setVersion(byte version) {
      this.version = version;
      return this;
    }

    public Packet setStatus(byte status) {
      this.status = status;
      return this;
    }
  }

  public static byte[] serialize(Packet packet) {
    return serializeVersioned(packet);
  }

  public static byte[] serializeVersioned(Packet packet) {
    // Only version 0x01 is encoded; the default version of 0 throws, so setVersion(1) must come
    // before encode.
    switch (packet.version) {
      case 0x01:
        return encodeBytes(packet);
      default:
        throw new IllegalArgumentException("Unknown version: " + packet.version);
    }
  }

  public static byte[] encodeBytes(Packet packet) {
    // Byte order has no effect on single-byte puts: version 1, mode 2 and status 0 yield {1, 2,
    // 0}.
    ByteBuffer buffer = ByteBuffer.allocate(3).order(ByteOrder.LITTLE_ENDIAN);
    buffer.put(packet.version);
    buffer.put(packet.mode);
    buffer.put(packet.status);
    return buffer.array();
  }

}
