/*
 * Decodes a packed block of audio stream parameters from fixed-width bit fields that start at a
 * byte offset, then derives bitrate and duration from them.
 */
package app.core;

import com.google.android.exoplayer2.metadata.Metadata;

public final class StreamInfo {

  public final int minBlockSize;
  public final int maxBlockSize;
  public final int minFrameSize;
  public final int maxFrameSize;
  public final int sampleRate;
  public final int channelCount;
  public final int bitsPerSample;
  public final long totalSamples;

  public final Metadata metadata;

  public StreamInfo(byte[] data, int offset) {
    BitStream scratch = new BitStream(data);
    scratch.seekToBit(offset * 8);
    minBlockSize = scratch.readBits(16);
    maxBlockSize = scratch.readBits(16);
    minFrameSize = scratch.readBits(24);
    maxFrameSize = scratch.readBits(24);
    sampleRate = scratch.readBits(20);
    // Both counts are stored minus one: a raw 1 gives 2 channels, and a raw 15 gives 16 bits.
    channelCount = scratch.readBits(3) + 1;
    bitsPerSample = scratch.readBits(5) + 1;
    // Joins 4 high bits with 32 low bits, masked against sign extension: high 1 and low 0 give
    // 4294967296.
    totalSamples = ((long) (scratch.readBits(4) & 0xF) << 32) | (scratch.readBits(32) & 0xFFFFFFFFL);
    metadata = null;
  }

  public int getPcmBitrate() {
    return bitsPerSample * sampleRate * channelCount;
  }

  public long getDurationUs() {
    // Multiplies before dividing to keep precision: 441000 samples at 44100 Hz give 10000000 us; a
    // sample rate of zero throws ArithmeticException.
    return (totalSamples * 1000000L) / sampleRate;
  }

}
