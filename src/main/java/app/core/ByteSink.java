package app.core;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * Target for a stream of bytes, written in chunks taken from a buffer.
 */
public interface ByteSink extends Closeable, Flushable {
  /**
   * Extends Closeable and Flushable, so try-with-resources can close it.
   */
  void write(okio.Buffer source, long byteCount) throws IOException;

  @Override void flush() throws IOException;

  okio.Timeout timeout();

  @Override void close() throws IOException;
}
