/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.torsazo.ticwear.pay.gp;

public class GpParseException extends Exception {
    public GpParseException(String message) {
        super(message);
    }

    public GpParseException(Throwable throwable) {
        super(throwable);
    }
}
