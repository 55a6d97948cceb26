/*
 * Demultiplexes an MPEG-2 program stream into per-stream readers. sniff checks for a pack header
 * followed by another start-code prefix. read is called repeatedly and handles one unit per call.
 * When the input length is known, it first runs durationReader to completion, then sends a seek
 * map once and serves any pending seek. After that it peeks a 4-byte start code and either ends,
 * skips a pack or system header, skips one byte to resync, or reads one PES packet into the
 * PesReader for that stream id. New readers are created only until the scan limit is passed, and
 * all of them share one timestamp tracker.
 */
package app.core;

import android.util.SparseArray;

import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

/**
 * Extracts data from an MPEG-2 program stream.
 * <p>
 * Stops looking for new streams once an audio and a video stream have both been found and
 * 8 KB more have been read, or after the first 1 MB of input otherwise.
 */
public final class PsDemuxer implements DataSource3 {

  /**
   * Each createExtractors call yields a fresh single demuxer.
   */
  public static final ExtractorsFactory FACTORY = new ExtractorsFactory() {
    @Override
    public DataSource3[] createExtractors() {
      return PsDemuxer.createExtractors();
    }
  };

  /**
   * Absolute input position used as the scan limit until both an audio and a video stream are
   * found: 1,048,576 bytes.
   */
  private static final long MAX_AUDIO_SEARCH_BYTES = 1024 * 1024;
  /**
   * Once both kinds are found, the scan continues only 8,192 bytes past startPosition.
   */
  private static final long MAX_VIDEO_SEARCH_BYTES = 8 * 1024;

  private static final int RESULT_CONTINUE = 0;
  private static final int RESULT_END_OF_INPUT = -1;

  /**
   * Sentinel equal to Long.MIN_VALUE + 1, meaning no time is known.
   */
  private static final long TIME_UNSET = -9223372036854775807L;
  private static final long LENGTH_UNSET = -1L;

  private static final int MPEG_PROGRAM_END_CODE = 0x000001B9;
  private static final int PACK_START_CODE = 0x000001BA;
  private static final int SYSTEM_HEADER_START_CODE = 0x000001BB;
  /**
   * Stream ids are matched by masks: (id & 0xE0) == 0xC0 accepts 0xC0 to 0xDF as audio, and (id &
   * 0xF0) == 0xE0 accepts 0xE0 to 0xEF as video.
   */
  private static final int AUDIO_STREAM = 0xC0;
  private static final int VIDEO_STREAM = 0xE0;
  private static final int PRIVATE_STREAM_1 = 0xBD;

  private static final int MAX_STREAM_ID_PLUS_ONE = 0x100;

  public final PcrTimestampTracker timestampAdjuster;
  public final ParsableByteArray packetBuffer;
  public final SparseArray<PesReader> readers;
  public final DurationReader durationReader;

  public boolean audioFound;
  public boolean videoFound;

  /**
   * Input position at which the most recent new stream reader was created; used for the scan
   * limit.
   */
  public long startPosition;
  /**
   * Once true, no further readers are created and endTracks has already been sent to output.
   */
  public boolean scanDone;
  public PsExtractor seekMap;
  public boolean seekMapSent;
  public Extractor output;

  public PsDemuxer() {
    this(new PcrTimestampTracker(0));
  }

  public PsDemuxer(PcrTimestampTracker timestampAdjuster) {
    this.timestampAdjuster = timestampAdjuster;
    // A 4096-byte buffer reused for peeked headers and for any PES packet that fits in it.
    packetBuffer = new ParsableByteArray(4096);
    readers = new SparseArray<>();
    durationReader = new DurationReader();
  }

  public static DataSource3[] createExtractors() {
    return new DataSource3[] {new PsDemuxer()};
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
    // Holds the 4-byte pack start code plus the 10 following pack-header bytes.
    byte[] scratch = new byte[14];
    input.peekFully(scratch, 0, scratch.length);
    int startCode = ((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
        | ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF);
    if (PACK_START_CODE != startCode) {
      return false;
    }
    // Check marker bits.
    if ((scratch[4] & 0xC4) != 0x44 || (scratch[6] & 0x04) != 0x04 || (scratch[8] & 0x04) != 0x04
        || (scratch[9] & 0x01) != 0x01 || (scratch[12] & 0x03) != 0x03) {
      return false;
    }
    // The low 3 bits of byte 13 give the stuffing length; after skipping it, the next 3 bytes must
    // be the 0x000001 start-code prefix.
    input.advancePeekPosition(scratch[13] & 0x07);
    input.peekFully(scratch, 0, 3);
    startCode = ((scratch[0] & 0xFF) << 16) | ((scratch[1] & 0xFF) << 8) | (scratch[2] & 0xFF);
    return 0x000001 == startCode;
  }

  @Override
  public void init(Extractor output) {
    this.output = output;
  }

  @Override
  public void seek(long currentPosition, long seekTarget) {
    // The tracker is reset to seekTarget when no offset is known yet, or when its first timestamp
    // is non-zero and differs from the target; with a first timestamp of 0 and an offset already
    // set, it is kept.
    boolean firstTimeStampNotSet = timestampAdjuster.getTimestampOffsetUs()
        == TIME_UNSET;
    boolean shouldResetTimeStampAdjuster = firstTimeStampNotSet
        || (timestampAdjuster.getFirstTimestamp() != 0
        && timestampAdjuster.getFirstTimestamp() != seekTarget);
    if (shouldResetTimeStampAdjuster) {
      timestampAdjuster.reset();
      timestampAdjuster.setFirstTimestamp(seekTarget);
    }
    if (seekMap != null) {
      seekMap.prepareSearch(seekTarget);
    }
    // Readers drop partly parsed packet state so parsing restarts cleanly at the new position.
    for (int i = 0; i < readers.size(); i++) {
      readers.valueAt(i).reset();
    }
  }

  @Override
  public void release() {
    // Do nothing.
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
      throws IOException, InterruptedException {
    long duration = input.getLength();

    // While the length is known and the duration pass is unfinished, each call goes to
    // durationReader and nothing is demuxed.
    if (duration != LENGTH_UNSET && !durationReader.isFinished()) {
      return durationReader.readDuration(input, seekPosition);
    }

    initSeekMap(duration);
    if (seekMap != null && seekMap.isSeeking()) {
      return seekMap.performSeek(input, seekPosition, null);
    }

    // Peeks restart at the current read position; fewer than 4 bytes left in a known-length input
    // means there is no further start code.
    input.resetPeekPosition();
    long peekBytesLeft = duration != LENGTH_UNSET
        ? duration - input.getPeekPosition() : LENGTH_UNSET;
    if (peekBytesLeft != LENGTH_UNSET && peekBytesLeft < 4) {
      return RESULT_END_OF_INPUT;
    }
    if (!input.tryPeekFully(packetBuffer.data, 0, 4, true)) {
      return RESULT_END_OF_INPUT;
    }
    packetBuffer.setPosition(0);
    int nextStartCode = packetBuffer.readInt();

    if (nextStartCode == MPEG_PROGRAM_END_CODE) {
      // Reached file end.
      return RESULT_END_OF_INPUT;
    }

    // The 10 bytes after the start code are peeked; index 9 holds the stuffing length, for example
    // 0xFA & 0x07 = 2, which gives a skip of 14 + 2 = 16 bytes.
    if (nextStartCode == PACK_START_CODE) {
      // Skip a pack header.
      input.peekFully(packetBuffer.data, 0, 10);
      packetBuffer.setPosition(9);
      int packStuffingLength = packetBuffer.readUnsignedByte() & 0x07;
      // Skip the pack header and the stuffing bytes.
      input.skipFully(14 + packStuffingLength);
      return RESULT_CONTINUE;
    }

    // The 2 bytes after the start code are the header length; 6 is added for the start code and
    // the length field, so a length of 12 skips 18 bytes.
    if (nextStartCode == SYSTEM_HEADER_START_CODE) {
      // Skip a system header.
      input.peekFully(packetBuffer.data, 0, 2);
      packetBuffer.setPosition(0);
      int systemHeaderLength = packetBuffer.readUnsignedShort() + 6;
      input.skipFully(systemHeaderLength);
      return RESULT_CONTINUE;
    }

    // Anything without a 00 00 01 prefix is not a start code, so one byte is skipped and the next
    // call retries at the following offset.
    if (((nextStartCode & ~0xFF) >> 8) != 0x000001) {
      input.skipFully(1);
      return RESULT_CONTINUE;
    }

    int streamId = nextStartCode & 0xFF;
    PesReader pesReader = readers.get(streamId);
    if (!scanDone) {
      if (pesReader == null) {
        StreamReader elementaryStreamReader = null;
        if (streamId == PRIVATE_STREAM_1) {
          elementaryStreamReader = new PrivateStreamReader();
          audioFound = true;
          startPosition = input.getPosition();
        } else if ((streamId & 0xE0) == AUDIO_STREAM) {
          elementaryStreamReader = new AudioStreamReader();
          audioFound = true;
          startPosition = input.getPosition();
        } else if ((streamId & 0xF0) == VIDEO_STREAM) {
          elementaryStreamReader = new VideoStreamReader();
          videoFound = true;
          startPosition = input.getPosition();
        }
        if (elementaryStreamReader != null) {
          elementaryStreamReader.createTrack(output, new StreamSinkHandle(streamId,
              MAX_STREAM_ID_PLUS_ONE));
          pesReader = new PesReader(elementaryStreamReader, timestampAdjuster);
          readers.put(streamId, pesReader);
        }
      }
      // For example, with both kinds found and startPosition 5000, the scan ends once the position
      // passes 13,192; otherwise it ends past 1,048,576.
      long maxSearchBytes = audioFound && videoFound ? startPosition + MAX_VIDEO_SEARCH_BYTES
          : MAX_AUDIO_SEARCH_BYTES;
      if (input.getPosition() > maxSearchBytes) {
        scanDone = true;
        output.endTracks();
      }
    }

    // The peek position is now just past the 4-byte start code, so these 2 bytes are the PES
    // length; adding 6 covers the start code and the length field.
    input.peekFully(packetBuffer.data, 0, 2);
    packetBuffer.setPosition(0);
    int pesLength = packetBuffer.readUnsignedShort() + 6;
    // We ignore packet that not containing audio or video.
    if (pesReader == null) {
      input.skipFully(pesLength);
    } else {
      // Packets larger than the shared buffer get their own array; the limit is restored
      // afterwards so later peeks can use the full 4096 bytes again.
      ParsableByteArray pesBuffer = pesLength > packetBuffer.capacity()
          ? new ParsableByteArray(pesLength) : packetBuffer;
      pesBuffer.setLimit(pesLength);
      input.readFully(pesBuffer.data, 0, pesLength);
      // Position 6 skips the start code and length, so consume sees the PES header flags first.
      pesBuffer.setPosition(6);
      pesReader.consume(pesBuffer);
      pesBuffer.setLimit(pesBuffer.capacity());
    }
    return RESULT_CONTINUE;
  }

  /**
   * Runs its body only once; a known duration produces a seekable map built from the first SCR
   * value, the duration and the input length, and otherwise output receives an unseekable map.
   */
  public final void initSeekMap(long inputLength) {
    if (!seekMapSent) {
      seekMapSent = true;
      if (durationReader.getDurationUs() != TIME_UNSET) {
        seekMap = new PsExtractor(durationReader.getFirstScrValue(),
            durationReader.getDurationUs(), inputLength);
        output.seekMap(seekMap.getSeekMap());
      } else {
        output.seekMap(new SeekMap.Unseekable(durationReader.getDurationUs()));
      }
    }
  }

  /** Parses PES packet data and extracts samples. */
  public static final class PesReader {

    public final StreamReader payloadReader;
    public final PcrTimestampTracker timestampAdjuster;
    /**
     * 256 bytes fits the largest header-data length, since that length is an 8-bit field (at most
     * 255).
     */
    public final BitStream pesScratch;

    public boolean ptsFlag;
    public boolean dtsFlag;
    public boolean ptsWritten;
    public int payloadSize;
    public long pesTimeUs;

    public PesReader(StreamReader payloadReader, PcrTimestampTracker timestampAdjuster) {
      this.payloadReader = payloadReader;
      this.timestampAdjuster = timestampAdjuster;
      this.pesScratch = new BitStream(new byte[256]);
    }

    /**
     * Reads 3 header bytes, then payloadSize bytes of optional header fields; whatever is left in
     * data is the elementary-stream payload.
     */
    public void consume(ParsableByteArray data) throws ParserException {
      // Read the packet header.
      data.readBytes(pesScratch.buffer, 0, 3);
      pesScratch.seekToBit(0);
      parsePesHeader();

      // Read the header extension.
      data.readBytes(pesScratch.buffer, 0, payloadSize);
      pesScratch.seekToBit(0);
      parseTimestamps();

      payloadReader.startPacket(pesTimeUs, 4);
      payloadReader.consume(data);
      payloadReader.endPacket();
    }

    /**
     * Skips the first flag byte, takes the PTS and DTS flags from the top two bits of the second
     * byte, and reads the 8-bit header-data length into payloadSize.
     */
    public final void parsePesHeader() {
      pesScratch.skipBits(8);
      ptsFlag = pesScratch.readBit();
      dtsFlag = pesScratch.readBit();
      pesScratch.skipBits(6);
      payloadSize = pesScratch.readBits(8);
    }

    /**
     * A PTS is 33 bits spread over 5 bytes as a 4-bit prefix, 3 bits, a marker, 15 bits, a marker,
     * 15 bits and a marker; without a PTS the packet time stays 0.
     */
    public final void parseTimestamps() {
      pesTimeUs = 0;
      if (ptsFlag) {
        pesScratch.skipBits(4);
        long pts = (long) pesScratch.readBits(3) << 30;
        pesScratch.skipBits(1);
        pts |= (long) pesScratch.readBits(15) << 15;
        pesScratch.skipBits(1);
        pts |= pesScratch.readBits(15);
        pesScratch.skipBits(1);
        // Feed the first dts to the timestamp adjuster.
        if (!ptsWritten && dtsFlag) {
          pesScratch.skipBits(4);
          long dts = (long) pesScratch.readBits(3) << 30;
          pesScratch.skipBits(1);
          dts |= (long) pesScratch.readBits(15) << 15;
          pesScratch.skipBits(1);
          dts |= pesScratch.readBits(15);
          pesScratch.skipBits(1);
          timestampAdjuster.unwrapTimestamp(dts);
          ptsWritten = true;
        }
        pesTimeUs = timestampAdjuster.unwrapTimestamp(pts);
      }
    }

    /**
     * Clearing ptsWritten lets the next packet that carries a DTS feed it to the tracker again.
     */
    public void reset() {
      ptsWritten = false;
      payloadReader.seek();
    }
  }
}
