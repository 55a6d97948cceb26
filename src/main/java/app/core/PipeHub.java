package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The streams of the sockets a relay joins, so that they can all be closed at once.
 */
public class PipeHub {

    private final List<Closeable> streams = new ArrayList<>();

    public synchronized void add(Closeable stream) {
        streams.add(stream);
    }

    /**
     * Closes every stream added so far, each whatever the others do, and forgets them.
     */
    public synchronized void close() {
        for (Closeable stream : streams) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // Already closed or broken; the others are still closed.
            }
        }
        streams.clear();
    }
}
