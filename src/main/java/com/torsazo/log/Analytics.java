package com.torsazo.log;

/**
 * Use this class to track user events.
 */
public interface Analytics {
    // Send the event.
    void track(String event, Properties properties);
}
