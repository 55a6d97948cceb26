package app.core;

/**
 * Why speech or the online dialog failed: a code (1 synthesis, 5 unreadable answer, 6 microphone
 * unavailable, or the speech engine's own code) and a message.
 */
public class TtsError {

    public final int code;
    public final String message;

    public TtsError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The speech engine's error codes are kept as they are. */
    public static int fromErrorCode(int engineCode) {
        return engineCode;
    }

    @Override
    public String toString() {
        return "TtsError{code=" + code + ", message='" + message + "'}";
    }
}
