package app.core;

import android.view.View;

/**
 * One device card of the home's device pager: its connection state and status text, a way to
 * connect it again, and the card view itself.
 */
public interface DeviceNode {
    /**
     * Connects the device again when it is not connected.
     */
    void connectDevice();

    /**
     * The card's connection state; 1 is connected and 3 disconnected.
     */
    int getConnectionState();

    /**
     * The text shown under the pager for this device, or null.
     */
    String getStatusText();

    /**
     * Builds the card; the caller attaches it.
     */
    View createView();

    void onDestroy();
}
