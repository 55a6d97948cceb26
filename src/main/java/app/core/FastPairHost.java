package app.core;

import android.content.Intent;

/**
 * What takes the fast-pair commands (action com.torsazo.ticpod.ACTION.FAST_PAIR.SERVICE, extras
 * "params" use GAIA over BLE, "params2" show pair popups) in place of a service start: the running
 * earbud pair service.
 */
public interface FastPairHost {
    void handleIntent(Intent intent);
}
