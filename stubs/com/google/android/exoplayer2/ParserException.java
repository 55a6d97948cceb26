/*
 * Stand-in for ExoPlayer 2.8's ParserException (ExoPlayer is not served at that version): media
 * data that can't be parsed.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException() {
        super();
    }

    public ParserException(String message) {
        super(message);
    }

    public ParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
