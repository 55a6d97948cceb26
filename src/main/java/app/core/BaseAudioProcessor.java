/*
 * Provides shared state and lifecycle for an ExoPlayer audio processor: a format set by configure,
 * a reusable direct output buffer and an end-of-input flag. Subclasses write samples into the
 * buffer returned by replaceOutputBuffer, and that buffer becomes the pending output. getOutput
 * hands the pending output out once and puts the empty buffer in its place. flush and reset are
 * final, clear the shared state, and then call the onFlush and onReset hooks, so subclasses extend
 * them only through those hooks.
 */
package app.core;

import com.google.android.exoplayer2.audio.AudioProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class BaseAudioProcessor implements AudioProcessor {
    public boolean inputEnded;
    public ByteBuffer buffer = AudioProcessor.EMPTY_BUFFER;
    public ByteBuffer outputBuffer = AudioProcessor.EMPTY_BUFFER;
    public int encoding = -1;
    public int channelCount = -1;
    public int sampleRate = -1;

    public void onFlush() {
    }

    public void onQueueEndOfStream() {
    }

    public void onReset() {
    }

    @Override
    public int getOutputEncoding() {
        return this.encoding;
    }

    @Override
    public int getOutputSampleRateHz() {
        return this.sampleRate;
    }

    @Override
    public int getOutputChannelCount() {
        return this.channelCount;
    }

    @Override
    public boolean isActive() {
        // The processor is active once configure has set a channel count, and inactive again after
        // reset puts it back to -1.
        return this.channelCount != -1;
    }

    @Override
    public final void queueEndOfStream() {
        this.inputEnded = true;
        onQueueEndOfStream();
    }

    @Override
    public ByteBuffer getOutput() {
        ByteBuffer byteBuffer = this.outputBuffer;
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        return byteBuffer;
    }

    @Override
    public boolean isEnded() {
        // Ended only after queueEndOfStream, and only once getOutput has taken the last buffer and
        // left the empty buffer in its place (this is an identity comparison).
        return this.inputEnded && this.outputBuffer == AudioProcessor.EMPTY_BUFFER;
    }

    @Override
    public final void flush() {
        this.outputBuffer = AudioProcessor.EMPTY_BUFFER;
        this.inputEnded = false;
        onFlush();
    }

    @Override
    public final void reset() {
        flush();
        // Unlike flush, reset also drops the allocated buffer, so the next replaceOutputBuffer
        // call allocates a new one.
        this.buffer = AudioProcessor.EMPTY_BUFFER;
        this.channelCount = -1;
        this.sampleRate = -1;
        this.encoding = -1;
        onReset();
    }

    // Returns false when the format is unchanged.
    public final boolean configure(int channelCount, int sampleRate, int encoding) {
        if (channelCount == this.channelCount && sampleRate == this.sampleRate && encoding == this.encoding) {
            return false;
        }
        this.channelCount = channelCount;
        this.sampleRate = sampleRate;
        this.encoding = encoding;
        return true;
    }

    public final boolean hasPendingOutput() {
        return this.outputBuffer.hasRemaining();
    }

    public final ByteBuffer replaceOutputBuffer(int i) {
        // A new buffer is allocated only when the current one is too small. With capacity 4096, a
        // request for 8192 allocates a new 8192-byte buffer in native byte order, while a request
        // for 1024 clears and reuses the old one, so capacity never shrinks.
        if (this.buffer.capacity() < i) {
            this.buffer = ByteBuffer.allocateDirect(i).order(ByteOrder.nativeOrder());
        } else {
            ((Buffer) this.buffer).clear();
        }
        // The returned buffer is also the pending output, so whatever the subclass writes into it
        // is what getOutput returns next.
        this.outputBuffer = this.buffer;
        return this.buffer;
    }
}
