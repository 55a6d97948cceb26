package app.core;

import android.os.Trace;

/**
 * Marks a traced section by a numeric id in the system trace.
 */
public final class Tracer {
    private Tracer() {
    }

    public static void begin(int id) {
        Trace.beginSection("0x" + Integer.toHexString(id));
    }

    public static void end() {
        Trace.endSection();
    }
}
