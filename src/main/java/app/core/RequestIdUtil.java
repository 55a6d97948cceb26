package app.core;

import java.util.UUID;

/**
 * Makes the id of a request to the assistant cloud from the client time that the request also
 * carries: the time followed by a random part, so that two requests of the same millisecond still
 * differ.
 */
public final class RequestIdUtil {
    private RequestIdUtil() {
    }

    public static String create(long clientTime) {
        return clientTime + "-" + UUID.randomUUID().toString().replace("-", "");
    }
}
