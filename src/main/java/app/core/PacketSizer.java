package app.core;

/**
 * Sizes of the OTA image packets. Each packet carries one type byte before its payload, and the
 * image is checked by CRC in groups of about one percent of its bytes.
 */
public class PacketSizer {
  /**
   * Payload of one packet when no larger MTU was agreed: the 20 bytes of a default ATT write less
   * the type byte.
   */
  private static final int LEGACY_PAYLOAD = 19;

  /**
   * Payload bytes of one packet: the agreed MTU less the type byte under the new profile, else the
   * legacy size; never more than the image.
   */
  public static int packetSize(int imageSize, int mtu, boolean newProfile) {
    int size = newProfile && mtu > LEGACY_PAYLOAD + 1 ? mtu - 1 : LEGACY_PAYLOAD;
    return Math.max(1, Math.min(size, imageSize));
  }

  /**
   * Bytes of one CRC group: one percent of the image, rounded up.
   */
  public static int onePercentBytes(int imageSize) {
    return Math.max(1, (imageSize + 99) / 100);
  }

  public static int payloadSize(int imageSize) {
    return packetSize(imageSize, 0, false);
  }

  public static int packetCount(int imageSize) {
    int payload = payloadSize(imageSize);
    return (imageSize + payload - 1) / payload;
  }

  public static int crcCount(int imageSize) {
    int group = onePercentBytes(imageSize);
    return (imageSize + group - 1) / group;
  }
}
