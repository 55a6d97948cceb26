package app.core;

import com.torsazo.companion.ota.UpdateResponse;

/**
 * Told the outcome of an app update check: the status code UpdateAgent reports and the server's
 * answer.
 */
public interface UpdateCallback {
    void onUpdateResult(int status, UpdateResponse updateResponse);
}
