/*
 * Builds a seek table from a VBRI header in an MPEG audio frame. parseVbri reads the frame count
 * and a table of segment sizes, spreads entry times evenly over the computed duration and
 * accumulates byte positions. getTimeUs maps a byte position to a table time, and getSeekPoints
 * maps a time to one or two bracketing points.
 */
package app.core;

public final class VbriSeeker implements Seeker {
    public final long durationUs;
    public final long[] positions;
    public final long[] timesUs;
    public final long endPosition;

    public VbriSeeker(long[] timesUs, long[] positions, long durationUs, long endPosition) {
        this.positions = positions;
        this.timesUs = timesUs;
        this.durationUs = durationUs;
        this.endPosition = endPosition;
    }

    public static VbriSeeker parseVbri(long inputLength, long position, MpegAudioHeader mpegAudioHeader, ParsableByteArray frame) {
        frame.skipBytes(10);
        int numFrames = frame.readInt();
        if (numFrames <= 0) {
            return null;
        }
        int sampleRate = mpegAudioHeader.sampleRate;
        // Duration in microseconds is frames times samples per frame, divided by the sample rate.
        // A frame holds 1152 samples at 32000 Hz or more and 576 below; for example, 1000 frames
        // at 44100 Hz give about 26,122,449 µs.
        long durationUs = ObjectUtils.scaleLargeTimestamp(numFrames, 1000000 * ((long) (sampleRate >= 32000 ? 1152 : 576)), sampleRate);
        int numEntries = frame.readUnsignedShort();
        int scale = frame.readUnsignedShort();
        int entrySize = frame.readUnsignedShort();
        frame.skipBytes(2);
        long minPosition = position + mpegAudioHeader.frameSize;
        long[] timesUs = new long[numEntries];
        long[] positions = new long[numEntries];
        for (int index = 0; index < numEntries; index++) {
            // Entry i gets time i*duration/numEntries, and its position is the running offset,
            // never earlier than the end of the header frame. Each size is scaled, so size 400
            // with scale 2 advances the offset by 800 bytes.
            timesUs[index] = (((long) index) * durationUs) / ((long) numEntries);
            positions[index] = Math.max(position, minPosition);
            int size;
            switch (entrySize) {
                case 1:
                    size = frame.readUnsignedByte();
                    break;
                case 2:
                    size = frame.readUnsignedShort();
                    break;
                case 3:
                    size = frame.readUnsignedInt24();
                    break;
                case 4:
                    size = frame.readUnsignedIntToInt();
                    break;
                // An entry size outside 1 to 4 bytes leaves the table unreadable, so null is
                // returned.
                default:
                    return null;
            }
            position += (long) (size * scale);
        }
        // A mismatch with a known input length is only logged; either way the seeker uses the
        // accumulated position as its end.
        if (inputLength == -1 || inputLength == position) {
            return new VbriSeeker(timesUs, positions, durationUs, position);
        }
        Logger.warn("VbriSeeker", "VBRI data size mismatch: " + inputLength + ", " + position);
        return new VbriSeeker(timesUs, positions, durationUs, position);
    }

    @Override
    public long getTimeUs(long position) {
        return this.timesUs[ObjectUtils.binarySearchFloor(this.positions, position, true, true)];
    }

    @Override
    public SeekMap.SeekPoints getSeekPoints(long timeUs) {
        int tableIndex = ObjectUtils.binarySearchFloor(this.timesUs, timeUs, true, true);
        SeekPoint firstSeekPoint = new SeekPoint(this.timesUs[tableIndex], this.positions[tableIndex]);
        // One point is returned when the found entry is at or after the requested time, or is the
        // last entry. Otherwise the next entry is added so the two points bracket the time.
        if (firstSeekPoint.timeUs >= timeUs || tableIndex == this.timesUs.length - 1) {
            return new SeekMap.SeekPoints(firstSeekPoint);
        }
        return new SeekMap.SeekPoints(firstSeekPoint, new SeekPoint(this.timesUs[tableIndex + 1], this.positions[tableIndex + 1]));
    }

    @Override
    public long getEndPosition() {
        return this.endPosition;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }
}
