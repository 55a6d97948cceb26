/*
 * Reads text lines from a byte stream through a fixed-size buffer, splitting on newline bytes and
 * decoding each line with the given charset. buf, pos and limit mark the window of unread bytes,
 * and fill replaces that window on each refill. readLine and close both lock on the wrapped
 * stream, and a null buf marks the reader as closed. Any charset not equal to Charsets.SUPPORTED
 * is rejected.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class LineReader implements Closeable {
    public byte[] buf;
    public final InputStream inputStream;
    public int limit;
    public int pos;
    public final Charset charset;

    public LineReader(InputStream inputStream, Charset charset) {
        this(inputStream, 8192, charset);
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }

    public LineReader(InputStream inputStream, int i, Charset charset) {
        if (inputStream == null || charset == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
        if (i < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        if (charset.equals(Charsets.SUPPORTED)) {
            this.inputStream = inputStream;
            this.charset = charset;
            this.buf = new byte[i];
            return;
        }
        throw new IllegalArgumentException("Unsupported encoding");
    }

    public String readLine() throws IOException {
        String line;
        synchronized (this.inputStream) {
            byte[] buffer = this.buf;
            if (buffer != null) {
                // An exhausted window is refilled first, and at end of stream fill throws
                // EOFException.
                if (this.pos >= this.limit) {
                    fill();
                }
                for (int i = this.pos; i != this.limit; i++) {
                    if (this.buf[i] == 10) {
                        int start = this.pos;
                        int end = i;
                        // drop a '\r' directly before the '\n'
                        if (i != start && buffer[i - 1] == 13) {
                            end--;
                        }
                        String result = new String(this.buf, this.pos, end - start, this.charset.name());
                        this.pos = i + 1;
                        return result;
                    }
                }
                // Slow path when the window holds no '\n': bytes are gathered across refills,
                // starting with 80 spare bytes beyond what remains.
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream((this.limit - this.pos) + 80) {
                    @Override
                    public String toString() {
                        int length = this.count;
                        if (length > 0) {
                            byte[] bytes = this.buf;
                            // The '\r' can end the gathered bytes when its '\n' came in the next
                            // fill: a window ending "ab\r" followed by one starting "\nc" gives
                            // "ab".
                            if (bytes[length - 1] == 13) {
                                length--;
                            }
                        }
                        try {
                            return new String(this.buf, 0, length, LineReader.this.charset.name());
                        } catch (UnsupportedEncodingException e) {
                            throw new AssertionError(e);
                        }
                    }
                };
                loop1: while (true) {
                    byte[] bytes = this.buf;
                    int start = this.pos;
                    byteArrayOutputStream.write(bytes, start, this.limit - start);
                    // Marks the window as used up so that, if fill throws, a later readLine
                    // refills instead of copying the same bytes again.
                    this.limit = -1;
                    // If the stream ends before any '\n', this throws EOFException and the bytes
                    // gathered so far are not returned.
                    fill();
                    for (int i = this.pos; i != this.limit; i++) {
                        if (this.buf[i] == 10) {
                            int lineStart = this.pos;
                            // A '\n' at the very start of the new window adds no bytes, so the
                            // line is only what was gathered earlier.
                            if (i != lineStart) {
                                byteArrayOutputStream.write(this.buf, lineStart, i - lineStart);
                            }
                            this.pos = i + 1;
                            line = byteArrayOutputStream.toString();
                            break loop1;
                        }
                    }
                }
                return line;
            }
            throw new IOException("LineReader is closed");
        }
    }

    @Override
    public void close() throws IOException {
        synchronized (this.inputStream) {
            byte[] buffer = this.buf;
            // A second close finds buf null and does nothing, so the stream is closed only once.
            if (buffer != null) {
                this.buf = null;
                this.inputStream.close();
            }
        }
    }

    public final void fill() throws IOException {
        InputStream stream = this.inputStream;
        byte[] buffer = this.buf;
        // Always reads to index 0, replacing the whole previous window.
        int read = stream.read(buffer, 0, buffer.length);
        if (read == -1) {
            throw new EOFException();
        }
        this.pos = 0;
        this.limit = read;
    }
}
