/*
 * Extracts raw audio from a WAV stream as a single track. The first read parses the header into a
 * format and a frame size and moves the input to the sample data. Each read then copies up to
 * 32768 bytes into the track and emits only whole frames as samples. bufferedBytes carries
 * partial-frame bytes from one read to the next, and seek drops them.
 */
package app.core;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;

import java.io.IOException;

public final class WavExtractor implements DataSource3 {

  public static final FactoryType FACTORY =
      () -> createExtractors();

  public Extractor extractorOutput;
  public TrackOutput trackOutput;
  public WavHeader wavHeader;
  public int blockSize;
  public int bufferedBytes;

  public static DataSource3[] createExtractors() {
    return new DataSource3[] {new WavExtractor()};
  }

  @Override
  public boolean sniff(ExtractorInput input) throws IOException, InterruptedException {
    return WavHeaderReader.peek(input) != null;
  }

  @Override
  public void init(Extractor output) {
    this.extractorOutput = output;
    trackOutput = output.track(0, 1);
    wavHeader = null;
    output.endTracks();
  }

  @Override
  public void seek(long position, long timeUs) {
    // Any partial frame from before the seek is discarded, so samples start fresh at the new
    // position.
    bufferedBytes = 0;
  }

  @Override
  public int read(ExtractorInput input, PositionHolder seekPosition)
      throws IOException, InterruptedException {
    if (wavHeader == null) {
      wavHeader = WavHeaderReader.peek(input);
      if (wavHeader == null) {
        throw new ParserException("Unsupported or unrecognized wav header.");
      }
      Format format =
          Format.createAudioSampleFormat(
              null,
              "audio/raw",
              null,
              wavHeader.getBitrate(),
              32768,
              wavHeader.getNumChannels(),
              wavHeader.getSampleRateHz(),
              wavHeader.getEncoding(),
              null,
              null,
              0,
              null);
      trackOutput.format(format);
      blockSize = wavHeader.getBytesPerFrame();
    }
    if (!wavHeader.hasDataBounds()) {
      WavHeaderReader.skipToData(input, wavHeader);
      extractorOutput.seekMap(wavHeader);
    } else if (input.getPosition() == 0) {
      input.skipFully(wavHeader.getDataStartPosition());
    }
    long dataLimit = wavHeader.getDataLimit();
    Preconditions2.checkState(dataLimit != -1L);
    long bytesLeft = dataLimit - input.getPosition();
    // -1 signals the end of input
    if (bytesLeft <= 0) {
      return -1;
    }
    // Bytes already buffered count against the 32768 cap, the same maximum input size given in the
    // format.
    int maxBytesToRead = 32768 - bufferedBytes;
    int bytesToRead = (int) Math.min(maxBytesToRead, bytesLeft);
    int bytesAppended = trackOutput.sampleData(input, bytesToRead, true);
    if (bytesAppended != -1) {
      bufferedBytes += bytesAppended;
    }
    // Write out complete frames.
    int frameCount = bufferedBytes / blockSize;
    if (frameCount > 0) {
      // The sample's time is taken where its buffered bytes began. Example: with 4-byte frames, 0
      // buffered and 10 bytes read, two frames (8 bytes) are emitted. The other 2 bytes stay
      // buffered and are passed as the offset, so they count toward the next sample.
      long timeUs = wavHeader.getTimeUs(input.getPosition() - bufferedBytes);
      int bytesToOutput = frameCount * blockSize;
      bufferedBytes -= bytesToOutput;
      trackOutput.sampleMetadata(
          timeUs, 1, bytesToOutput, bufferedBytes, null);
    }
    // A -1 from sampleData means the input ended. Otherwise 0 asks for another read.
    return bytesAppended == -1 ? -1 : 0;
  }

  @Override
  public void release() {
    // Do nothing.
  }

}
