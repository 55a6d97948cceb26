/*
 * Adapts a DataSource2 to InputStream. The source is opened with its DataSpec on the first read or
 * open() call, reads pass straight through while bytesRead counts them, and close() closes the
 * source only once.
 */
package app.core;

import java.io.IOException;
import java.io.InputStream;

public final class DataSourceInputStream extends InputStream {

    public final DataSpec dataSpec;
    public final byte[] singleByteBuffer;
    public boolean closed;
    public final DataSource2 dataSource;
    /**
     * Set only after open succeeds, so a failed open is tried again on the next call.
     */
    public boolean opened;
    public long bytesRead;

    public DataSourceInputStream(DataSource2 dataSource, DataSpec dataSpec) {
        this.opened = false;
        this.closed = false;
        this.dataSource = dataSource;
        this.dataSpec = dataSpec;
        this.singleByteBuffer = new byte[1];
    }

    public final void openIfNeeded() throws IOException {
        if (!opened) {
            dataSource.open(dataSpec);
            opened = true;
        }
    }

    @Override public void close() throws IOException {
        if (!closed) {
            dataSource.close();
            closed = true;
        }
    }

    public void open() throws IOException {
        openIfNeeded();
    }

    @Override public int read() throws IOException {
        int returnValue = read(singleByteBuffer);
        // Masks to 0..255, so a data byte 0xFF returns 255 and is not mistaken for the -1 end
        // marker.
        return returnValue == -1 ? -1 : singleByteBuffer[0] & 0xFF;
    }

    @Override public int read(byte[] buffer) throws IOException {
        return read(buffer, 0, buffer.length);
    }

    @Override public int read(byte[] buffer, int offset, int length) throws IOException {
        // Reading after close() fails this state check instead of reaching the closed source.
        Preconditions2.checkState(!closed);
        openIfNeeded();
        int readLength = dataSource.read(buffer, offset, length);
        // End of data is returned as -1 without changing bytesRead.
        if (readLength == -1) {
            return -1;
        }
        bytesRead += readLength;
        return readLength;
    }
}
