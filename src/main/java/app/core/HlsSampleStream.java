/*
 * Adapts one track group of an HlsStreamWrapper to the SampleReader interface. The state field
 * holds either the queue index returned by bindSampleQueue or a negative marker: -1 unbound, -2 a
 * mapping failure raised from maybeThrowError, -3 a stream that reads as ended. Reads, skips and
 * readiness are forwarded to the wrapper only while state holds a usable index.
 */
package app.core;

import com.google.android.exoplayer2.source.hls.SampleQueueMappingException;

import java.io.IOException;

/**
 * 流数据
 */

public final class HlsSampleStream implements SampleReader {

  public final HlsStreamWrapper sampleQueues;
  public final int groupIndex;
  // -1 means no sample queue is bound
  public int state;

  public HlsSampleStream(HlsStreamWrapper sampleQueues, int groupIndex) {
    this.sampleQueues = sampleQueues;
    this.groupIndex = groupIndex;
    state = -1;
  }

  @Override
  public void maybeThrowError() throws IOException {
    if (state == -2) {
      throw new SampleQueueMappingException(
          sampleQueues.getTrackGroups().get(groupIndex).getFormat(0).sampleMimeType);
    } else {
      sampleQueues.maybeThrowError();
    }
  }

  public void bindSampleQueue() {
    // Binding twice without unbinding fails this check; call unbindSampleQueue first.
    StateAssert.checkState(state == -1);
    state = sampleQueues.bindSampleQueueToSampleStream(groupIndex);
  }

  public final boolean hasValidSampleQueue() {
    // Only the three markers are excluded, so any other value is passed to the wrapper as a queue
    // index.
    return state != -1 && state != -3 && state != -2;
  }

  public void unbindSampleQueue() {
    // The -2 and -3 markers also go through the wrapper's unbind before state returns to unbound.
    if (state != -1) {
      sampleQueues.unbindSampleQueue(groupIndex);
      state = -1;
    }
  }

  @Override
  public boolean isReady() {
    // An ended stream reports ready at once without asking the wrapper.
    return state == -3 || (hasValidSampleQueue() && sampleQueues.isReady(state));
  }

  @Override
  public int readData(SampleFormatHolder formatHolder, SampleInputBuffer buffer, boolean requireFormat) {
    if (state == -3) {
      // mark the buffer as end of stream and report it as read
      buffer.setFlags(4);
      return -4;
    } else {
      // Without a usable queue, -3 is returned and the buffer is left untouched.
      return hasValidSampleQueue() ? sampleQueues.readData(state, formatHolder, buffer, requireFormat)
          : -3;
    }
  }

  @Override
  public int skipData(long positionUs) {
    // With no usable queue nothing is skipped and 0 is returned.
    return hasValidSampleQueue() ? sampleQueues.skipData(state, positionUs) : 0;
  }
}
