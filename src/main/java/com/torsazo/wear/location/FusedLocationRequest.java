package com.torsazo.wear.location;

import android.os.Bundle;

/**
 * A subscription to the system location service: who asks (pid, id), how precisely and how
 * often. Sent as a Bundle in Messenger messages, and parsed from JSON on "/sglocation/start".
 */
public class FusedLocationRequest {
    public static final String KEY_PID = "BUNDLE_PID_KEY";
    public static final String KEY_ID = "BUNDLE_ID_KEY";
    public static final String KEY_PRIORITY = "BUNDLE_PRIORITY_KEY";
    public static final String KEY_INTERVAL = "BUNDLE_INTERVAL_KEY";

    private String pid;
    private String id;
    private int priority;
    // Milliseconds between fixes; 0 stops periodic updates.
    private int interval;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PID, pid);
        bundle.putString(KEY_ID, id);
        bundle.putInt(KEY_PRIORITY, priority);
        bundle.putInt(KEY_INTERVAL, interval);
        return bundle;
    }

    @Override
    public String toString() {
        return "FusedLocationRequest{pid=" + pid + ", id=" + id + ", priority=" + priority
                + ", interval=" + interval + '}';
    }
}
