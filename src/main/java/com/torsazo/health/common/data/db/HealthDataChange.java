package com.torsazo.health.common.data.db;

/**
 * Changes of the user's health data.
 */
public class HealthDataChange {

    /** One change: the key of the stored value that changed. */
    public static class Event {
        public final String key;

        public Event(String key) {
            this.key = key;
        }
    }
}
