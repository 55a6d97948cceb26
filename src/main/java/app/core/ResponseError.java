package app.core;

/**
 * Why a kids-cloud call failed: the server's error code (-1 when no answer came) and its message.
 */
public class ResponseError {
    public final int code;
    public final String message;

    public ResponseError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
