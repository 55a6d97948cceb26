/*
 * Abstract packet whose subclasses supply a GaiaPdu. The base class frames that PDU into bytes and
 * reads the command, acknowledgement flag and status back out of it. The frame is built on the
 * first getBytes call and cached, so later changes to the PDU are not reflected in it.
 */
package app.core;

import android.util.Log;

public abstract class GaiaPacket {
   public final boolean hasChecksum;
   public final int version;
   public byte[] cachedBytes;

   public GaiaPacket(int version) {
      this(version, false);
   }

   public GaiaPacket(int version, boolean hasChecksum) {
      this.version = version;
      this.hasChecksum = hasChecksum;
   }

   public final int getPayloadLength() {
      return this.getPdu().getLength();
   }

   public final byte[] getPayload() {
      return this.getPdu().getPayload();
   }

   public abstract GaiaPdu getPdu();

   public int getPduId() {
      return this.getPdu().getCommandValue();
   }

   public final byte[] toBytes() {
      byte[] payload = this.getPayload();
      int payloadLength = this.getPayloadLength();
      int checksumLength;
      if (this.hasChecksum) {
         checksumLength = 1;
      } else {
         checksumLength = 0;
      }

      // Four header bytes, the payload, and one checksum byte when enabled; a 3-byte payload with
      // a checksum gives 8 bytes.
      int length = payload.length + 4 + checksumLength;
      // The length has to fit the single header byte at index 3; above 254 a warning is logged and
      // an empty array is returned instead of a frame.
      if (payloadLength > 254) {
         Log.w("GaiaPacket", "[getBytes] payload is too long, length=" + payloadLength);
         return new byte[0];
      } else {
         byte[] bytes = new byte[length];
         // Byte 0 is 0xFF, byte 1 the version, byte 2 is 1 when a checksum follows and 0
         // otherwise, and byte 3 the payload length.
         bytes[0] = -1;
         bytes[1] = (byte)this.version;
         bytes[2] = (byte)checksumLength;
         bytes[3] = (byte)payloadLength;
         System.arraycopy(payload, 0, bytes, 4, payload.length);
         if (!this.hasChecksum) {
            return bytes;
         } else {
            // XOR of every byte before the last one
            byte checksum = 0;
            // In the 8-byte example this XORs bytes 0 to 6 into byte 7.
            for (int i = 0; i < bytes.length - 1; ++i) {
               checksum ^= bytes[i];
            }

            bytes[bytes.length - 1] = checksum;
            return bytes;
         }
      }
   }

   public byte[] getBytes() {
      if (this.cachedBytes == null)
      {
         // An empty result from an oversized payload is cached as well.
         this.cachedBytes = this.toBytes();
      }

      return this.cachedBytes;
   }

   /**
    * The command id without the acknowledgement bit (0x8000): an acknowledgement of 0x0302 gives
    * 0x0302.
    */
   public int getCommand() {
      return this.getPduId() & 0x7FFF;
   }

   /** Whether the command id carries the acknowledgement bit. */
   public boolean isAcknowledgement() {
      return (this.getPduId() & 0x8000) != 0;
   }

   /** An acknowledgement's status: payload byte 0, or -1 without payload. */
   public int getStatus() {
      byte[] payload = this.getPayload();
      return payload == null || payload.length == 0 ? -1 : payload[0] & 0xFF;
   }

   /** A notification's event id: payload byte 0, or -1 without payload. */
   public int getEvent() {
      return this.getStatus();
   }

   public int getVersion() {
      return this.version;
   }

   @Override
   public String toString() {
      return "GaiaPacket{version=" + this.version + ", hasChecksum=" + this.hasChecksum + ", PDU=" + this.getPdu() + "}";
   }
}
