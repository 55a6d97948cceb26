/*
 * Declares start, stop and disconnect hooks plus a Location list getter.
 */
package app.core;

import android.location.Location;

import java.util.List;

public interface LocationTracker2 {

    List<Location> getLocations();

    void onDisconnect();

    void start();

    void stop();
}
