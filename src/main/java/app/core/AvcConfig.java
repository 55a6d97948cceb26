package app.core;

import com.google.android.exoplayer2.ParserException;

import java.util.ArrayList;
import java.util.List;

/**
 * AVC configuration data.
 */
public final class AvcConfig {

  /**
   * Parses AVC configuration data.
   *
   * @param data A {@link ByteArrayReader} from which to read the
   *     configuration data.
   * @return A parsed representation of the AVC configuration data.
   * @throws ParserException If an error occurs parsing the data.
   */
  public static AvcConfig parse(ByteArrayReader data) throws ParserException {
    try {
      // Skips version, profile, compatibility and level bytes of the AVC decoder configuration
      // record.
      data.skipBytes(4);
      // Low two bits hold length size minus one, e.g. 0xFF gives 4. Valid results are 1, 2 or 4.
      int nalUnitLengthFieldLength = (data.readUnsignedByte() & 0x03) + 1;
      if (nalUnitLengthFieldLength == 3) {
        // Not caught below, so it propagates unwrapped rather than as ParserException.
        throw new IllegalStateException();
      }
      List<byte[]> initializationData = new ArrayList<>();
      // Low five bits count the SPS units, e.g. 0xE1 gives 1. SPS units come before PPS units in
      // the list.
      int numSequenceParameterSets = data.readUnsignedByte() & 0x1F;
      for (int i = 0; i < numSequenceParameterSets; i++) {
        initializationData.add(readNalUnit(data));
      }
      // The whole byte is the PPS count.
      int numPictureParameterSets = data.readUnsignedByte();
      for (int j = 0; j < numPictureParameterSets; j++) {
        initializationData.add(readNalUnit(data));
      }
      int width = -1;
      int height = -1;
      float pixelWidthHeightRatio = 1;
      // Only the first SPS supplies dimensions. Without one, width and height stay -1 and the
      // ratio stays 1.
      if (numSequenceParameterSets > 0) {
        byte[] sps = initializationData.get(0);
        NalUnitParser.SpsInfo spsData = NalUnitParser.parseSps(initializationData.get(0), nalUnitLengthFieldLength, sps.length);
        width = spsData.width;
        height = spsData.height;
        pixelWidthHeightRatio = spsData.pixelWidthHeightRatio;
      }
      return new AvcConfig(initializationData, nalUnitLengthFieldLength, width, height,
          pixelWidthHeightRatio);
    } catch (ArrayIndexOutOfBoundsException e) {
      // An out-of-range read on truncated data is reported as a parse error.
      throw new ParserException("Error parsing AVC config", e);
    }
  }

  public static byte[] readNalUnit(ByteArrayReader data) {
    // Each unit has a 16-bit length prefix. The reader is left just past the unit.
    int length = data.readUnsignedShort();
    int offset = data.getPosition();
    data.skipBytes(length);
    return CodecDataUtils.buildNalUnit(data.data, offset, length);
  }

  /**
   * Sequence and picture parameter sets including their nal unit headers.
   */
  public final List<byte[]> sequenceParameterSets;

  /**
   * The length in bytes of the prefix of each NAL unit: 1, 2 or 4.
   */
  public final int nalLengthSize;

  /**
   * The pixel width to height ratio.
   */
  public final float pixelWidthHeightRatio;

  /**
   * The width of the decoded frames, or -1 if not known.
   */
  public final int width;

  /**
   * The height of the decoded frames, or -1 if not known.
   */
  public final int height;

  public AvcConfig(List<byte[]> sequenceParameterSets, int nalUnitLengthFieldLength, int width,
      int height, float pixelWidthHeightRatio) {
    this.sequenceParameterSets = sequenceParameterSets;
    this.nalLengthSize = nalUnitLengthFieldLength;
    this.width = width;
    this.height = height;
    this.pixelWidthHeightRatio = pixelWidthHeightRatio;
  }

}
