package app.core;

/**
 * The format of a WAV file from its "fmt " chunk, and the bounds of its "data" chunk once they
 * are known; as a seek map it maps times to frame-aligned positions in the data (ExoPlayer's
 * WavHeader under the name the code uses).
 */
public final class WavHeader implements SeekMap {

    public final int numChannels;
    public final int sampleRateHz;
    public final int averageBytesPerSecond;
    public final int blockAlignment;
    public final int bitsPerSample;
    /** The C.ENCODING_PCM_* of the samples. */
    public final int encoding;

    private int dataStartPosition;
    private long dataSize;

    public WavHeader(int numChannels, int sampleRateHz, int averageBytesPerSecond, int blockAlignment,
            int bitsPerSample, int encoding) {
        this.numChannels = numChannels;
        this.sampleRateHz = sampleRateHz;
        this.averageBytesPerSecond = averageBytesPerSecond;
        this.blockAlignment = blockAlignment;
        this.bitsPerSample = bitsPerSample;
        this.encoding = encoding;
    }

    /** Where the sample data starts in the file and how many bytes it has. */
    public void setDataBounds(int dataStartPosition, long dataSize) {
        this.dataStartPosition = dataStartPosition;
        this.dataSize = dataSize;
    }

    public boolean hasDataBounds() {
        return dataStartPosition != 0 && dataSize != 0;
    }

    public int getDataStartPosition() {
        return dataStartPosition;
    }

    /** The position just past the sample data, or -1 if the data bounds are not known yet. */
    public long getDataLimit() {
        return hasDataBounds() ? dataStartPosition + dataSize : -1L;
    }

    public int getBitrate() {
        return averageBytesPerSecond * 8;
    }

    public int getNumChannels() {
        return numChannels;
    }

    public int getSampleRateHz() {
        return sampleRateHz;
    }

    public int getEncoding() {
        return encoding;
    }

    /** The bytes of one frame: one sample of every channel. */
    public int getBytesPerFrame() {
        return numChannels * bitsPerSample / 8;
    }

    /** The time of the sample at a file position. */
    public long getTimeUs(long position) {
        long dataPosition = Math.max(0, position - dataStartPosition);
        return dataPosition * 1000000L / averageBytesPerSecond;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        long frames = dataSize / blockAlignment;
        return frames * 1000000L / sampleRateHz;
    }

    /** The frame that holds the time, kept inside the data. */
    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        long dataPosition = timeUs * averageBytesPerSecond / 1000000L;
        dataPosition = dataPosition / blockAlignment * blockAlignment;
        dataPosition = Math.max(0, Math.min(dataPosition, dataSize - blockAlignment));
        long position = dataStartPosition + dataPosition;
        return new SeekPoints(new SeekPoint(getTimeUs(position), position));
    }
}
