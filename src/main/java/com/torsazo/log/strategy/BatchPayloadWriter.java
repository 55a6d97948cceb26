/*
 * Defines the batch upload sequence: begin a batch, emit payload strings into it, end it to send,
 * then close.
 */
package com.torsazo.log.strategy;

import java.io.Closeable;
import java.io.IOException;

public abstract class BatchPayloadWriter implements Closeable {
    public abstract BatchPayloadWriter beginBatchArray() throws IOException;

    public abstract boolean emitPayloadObject(String payload) throws IOException;

    public abstract BatchPayloadWriter endBatchArray() throws IOException;

    @Override
    public abstract void close() throws IOException;
}
