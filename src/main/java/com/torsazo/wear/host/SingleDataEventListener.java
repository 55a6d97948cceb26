package com.torsazo.wear.host;

import app.core.DataEvent;

/**
 * Receives data events for a single feature.
 */
public interface SingleDataEventListener {
    /**
     * Called once for each event in a buffer whose feature matches, while the dispatcher holds its
     * data lock.
     */
    void onDataChanged(DataEvent event);
}
