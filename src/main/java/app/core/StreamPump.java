package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Moves bytes from one stream to another through a buffer, one read at a time.
 */
public class StreamPump {

    public final String name;
    private final byte[] buffer;
    private final InputStream in;
    private final OutputStream out;

    public StreamPump(String name, byte[] buffer, InputStream in, OutputStream out) {
        this.name = name;
        this.buffer = buffer;
        this.in = in;
        this.out = out;
    }

    /**
     * Reads what is there (waiting for at least one byte) and writes it on; the end of the input
     * is an error, so a pump loop stops there.
     */
    public void transfer() throws IOException {
        int count = in.read(buffer);
        if (count < 0) {
            throw new EOFException(name + ": end of stream");
        }
        out.write(buffer, 0, count);
        out.flush();
    }
}
