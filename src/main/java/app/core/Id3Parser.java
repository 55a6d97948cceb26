/*
 * Peeks consecutive ID3 tags at the start of an input, decoding only the first with Id3Decoder and
 * skipping the rest. All access is through peeks, so the read position never moves. At the end the
 * peek position sits just after the last tag.
 */
package app.core;

import com.google.android.exoplayer2.metadata.Metadata;

import java.io.EOFException;
import java.io.IOException;

/**
 * Peeks the ID3 tags at the start of an input and decodes the first one.
 */
public final class Id3Parser {

  /**
   * Holds one 10-byte ID3 header: a three-byte identifier, two version bytes, one flags byte and a
   * four-byte synchsafe size.
   */
  public final ParsableByteArray scratch;

  public Id3Parser() {
    scratch = new ParsableByteArray(10);
  }

  public Metadata parse(ExtractorInput input, Id3Decoder.FramePredicate frameListener) throws IOException,
      InterruptedException {
    Metadata metadata = null;
    int bytesPeeked = 0;
    while (true) {
      try {
        input.peekFully(scratch.data, 0, 10);
      } catch (EOFException e) {
        // Less than a full header is left.
        break;
      }
      scratch.setPosition(0);
      if (scratch.readUnsignedInt24() != Id3Decoder.ID3_TAG) {
        // Not an ID3 tag.
        break;
      }

      // Skips the version and flag bytes to reach the size field.
      scratch.skipBytes(3);
      // Synchsafe means 7 bits per byte. For example, bytes 00 00 02 01 give 2·128 + 1 = 257 frame
      // bytes, so tagLength is 267.
      int framesLength = scratch.readSynchSafeInt();
      int tagLength = 10 + framesLength;

      if (metadata == null) {
        byte[] id3Data = new byte[tagLength];
        System.arraycopy(scratch.data, 0, id3Data, 0, 10);
        // Only the header peek catches EOFException; a tag shorter than its declared size throws
        // out of this method.
        input.peekFully(id3Data, 10, framesLength);
        Id3Decoder id3Decoder = new Id3Decoder(frameListener);
        metadata = id3Decoder.decode(id3Data, tagLength);
      } else {
        // Later tags are skipped unread, only advancing the peek position.
        input.advancePeekPosition(framesLength);
      }
      bytesPeeked += tagLength;
    }
    // Resets and then re-advances past every tag. For example, tags of 267 and 30 bytes leave the
    // peek position at 297.
    input.resetPeekPosition();
    input.advancePeekPosition(bytesPeeked);
    return metadata;
  }

}
