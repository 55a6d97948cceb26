/*
 * Seeks by timestamp over a byte stream of packs that begin with the start code 442. The base
 * seeker is given a timestamp seeker that reads a window of up to 20000 bytes and scans it for
 * those packs. Each pack's SCR value is unwrapped through the shared PcrTimestampTracker. The
 * result tells the base seeker to keep searching, to stop at a position, or to narrow to the last
 * pack below the target.
 */
package app.core;

import java.io.IOException;

public final class PsExtractor extends BinarySeeker {

    public static int readInt32(byte[] data, int offset) {
        // Big-endian read of bytes offset to offset+3; bytes 00 00 01 BA give 0x1BA, which is 442. The array
        // must hold at least offset + 4 bytes.
        return (data[offset + 3] & 255) | ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16) | ((data[offset + 2] & 255) << 8);
    }

    public static final class PsTimestampSeeker implements BinarySeeker.SeekOperation {
        public final PcrTimestampTracker dataSource;
        public final ParsableByteArray buffer;

        public PsTimestampSeeker(PcrTimestampTracker tracker) {
            this.dataSource = tracker;
            // Reused by every seekTo call rather than allocated for each one.
            buffer = new ParsableByteArray();
        }

        @Override
        public void reset() {
            buffer.reset(ObjectUtils.EMPTY_BYTE_ARRAY);
        }

        public static void skipPackHeaders(ParsableByteArray packetBuffer) {
            int limit = packetBuffer.limit();
            // Each bounds check returns before reading past the bytes that are present, leaving
            // the position where parsing stopped.
            if (packetBuffer.bytesLeft() < 10) {
                packetBuffer.setLimit(limit);
                return;
            }
            packetBuffer.skipBytes(9);
            // Only the low 3 bits count, so at most 7 stuffing bytes are skipped.
            int packStuffingLength = packetBuffer.readUnsignedByte() & 7;
            if (packetBuffer.bytesLeft() < packStuffingLength) {
                packetBuffer.setLimit(limit);
                return;
            }
            packetBuffer.skipBytes(packStuffingLength);
            if (packetBuffer.bytesLeft() < 4) {
                packetBuffer.setLimit(limit);
                return;
            }
            // Code 443 (0x1BB) starts an optional block whose 16-bit length gives the number of
            // bytes after it.
            if (peekInt(packetBuffer.data, packetBuffer.getPosition()) == 443) {
                packetBuffer.skipBytes(4);
                int systemHeaderLength = packetBuffer.readUnsignedShort();
                if (packetBuffer.bytesLeft() < systemHeaderLength) {
                    packetBuffer.setLimit(limit);
                    return;
                }
                packetBuffer.skipBytes(systemHeaderLength);
            }
            while (packetBuffer.bytesLeft() >= 4) {
                int startCode = peekInt(packetBuffer.data, packetBuffer.getPosition());
                // Stops at the next 442 or 441 code, or at any 4 bytes not starting 00 00 01;
                // other 00 00 01 xx chunks are skipped by their 16-bit length, clamped to the
                // bytes left.
                if (startCode == 442 || startCode == 441 || (startCode >>> 8) != 1) {
                    break;
                }
                packetBuffer.skipBytes(4);
                if (packetBuffer.bytesLeft() < 2) {
                    packetBuffer.setLimit(limit);
                    return;
                }
                int packetLength = packetBuffer.readUnsignedShort();
                packetBuffer.skipBytes(Math.min(packetBuffer.bytesLeft(), packetLength));
            }
        }

        @Override
        public BinarySeeker.SeekResult seekTo(ExtractorInput extractorInput, long timestampUs, BinarySeeker.SeekOptions seekOptions) throws IOException, InterruptedException {
            long position = extractorInput.getPosition();
            // Reads at most 20000 bytes: with 5000 bytes left only 5000 are read, and the cap
            // keeps the value within an int.
            int min = (int) Math.min(20000L, extractorInput.getLength() - position);
            this.buffer.reset(min);
            extractorInput.readFully(this.buffer.data, 0, min);
            return findTimestamp(this.buffer, timestampUs, position);
        }

        public final BinarySeeker.SeekResult findTimestamp(ParsableByteArray buffer, long targetTimestampUs, long inputPosition) {
            // -9223372036854775807L marks an unset timestamp
            long foundTimestampUs = -9223372036854775807L;
            int offset = -1;
            int lastPackStart = -1;
            while (buffer.bytesLeft() >= 4) {
                if (peekInt(buffer.data, buffer.getPosition()) != 442) {
                    buffer.skipBytes(1);
                } else {
                    buffer.skipBytes(4);
                    long scrValue = ScrReader.readScrValue(buffer);
                    if (scrValue != -9223372036854775807L) {
                        long unwrappedTimestampUs = this.dataSource.unwrapTimestamp(scrValue);
                        // A timestamp past the target with no earlier pack below it means the
                        // target lies before this window; otherwise the previous pack's position
                        // is the answer.
                        if (unwrappedTimestampUs > targetTimestampUs) {
                            if (foundTimestampUs == -9223372036854775807L) {
                                return BinarySeeker.SeekResult.continueSeek(unwrappedTimestampUs, inputPosition);
                            }
                            return BinarySeeker.SeekResult.foundTarget(offset + inputPosition);
                        } else if (100000 + unwrappedTimestampUs > targetTimestampUs) {
                            return BinarySeeker.SeekResult.foundTarget(buffer.getPosition() + inputPosition);
                        } else {
                            // Farther below the target, this pack becomes the best candidate so
                            // far.
                            offset = buffer.getPosition();
                            foundTimestampUs = unwrappedTimestampUs;
                        }
                    }
                    skipPackHeaders(buffer);
                    // Updated for every pack, including those with an unset SCR, so it marks where
                    // the last pack's headers end.
                    lastPackStart = buffer.getPosition();
                }
            }
            if (foundTimestampUs != -9223372036854775807L) {
                return BinarySeeker.SeekResult.seekHere(foundTimestampUs, inputPosition + lastPackStart);
            }
            // Reached when no pack in the window had a set SCR.
            return BinarySeeker.SeekResult.DEFAULT;
        }
    }

    public static int peekInt(byte[] buffer, int start) {
        return readInt32(buffer, start);
    }

    public PsExtractor(PcrTimestampTracker tracker, long durationUs, long inputLength) {
        // The timestamp seeker shares the tracker, which unwraps every SCR it reads.
        super(new BinarySeeker.IdentityMapper(), new PsTimestampSeeker(tracker), durationUs, 0, durationUs + 1, 0, inputLength, 188, 1000);
    }
}
