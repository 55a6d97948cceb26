/*
 * Defines a unit of I/O work that may throw IOException, and a NoOp implementation that does
 * nothing.
 */
package app.core;

import java.io.IOException;

/**
 * IO操作
 */
public interface IoTask {
    /**
     * IO操作
     * @throws IOException
     */
    void execute() throws IOException;

    final class NoOp implements IoTask{

        @Override
        public void execute() throws IOException {

        }
    }
}
