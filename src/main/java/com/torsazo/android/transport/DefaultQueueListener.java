/*
 * Empty implementation of the writer's listener interface, reached through a static accessor.
 */
package com.torsazo.android.transport;

public class DefaultQueueListener implements MultiQueueWriter.QueueListener {

    public static DefaultQueueListener getInstance() {
        return null;
    }
}
