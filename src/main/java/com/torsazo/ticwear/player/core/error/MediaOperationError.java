/*
 * Checked base exception for media operations, created either empty or wrapping a cause.
 */
package com.torsazo.ticwear.player.core.error;

public class MediaOperationError extends Exception {
    public MediaOperationError() {
        super();
    }

    public MediaOperationError(Throwable t) {
        super(t);
    }
}
