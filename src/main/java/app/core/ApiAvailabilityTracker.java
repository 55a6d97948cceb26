/*
 * Collects one connection result per Google API and turns them into a single task outcome. The
 * constructor seeds apiResults with each API key and a null result, and pendingCount starts at the
 * number of distinct keys. Each onApiResult call stores the result and message and counts down.
 * When the count reaches zero, the task from getTask succeeds with the message map or fails with
 * an AvailabilityException built from every stored result.
 */
package app.core;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.AvailabilityException;

import java.util.Map;
import java.util.Set;

public final class ApiAvailabilityTracker {

    public final CompactMap<ServiceApiKey<?>, ConnectionResult> apiResults;
    public final CompactMap<ServiceApiKey<?>, String> apiMessages;
    public final EventKey<Map<ServiceApiKey<?>, String>> taskSource;
    /**
     * Decremented once per onApiResult call whatever the key; completion fires only on the call
     * that brings it to exactly 0.
     */
    public int pendingCount;
    public boolean hasFailure;

    public ApiAvailabilityTracker(Iterable<? extends com.google.android.gms.common.api.GoogleApi<?>> apis) {
        apiMessages = new CompactMap<>();
        taskSource = new EventKey<>();
        this.hasFailure = false;
        apiResults = new CompactMap<>();
        java.util.Iterator iterator = apis.iterator();
        while (iterator.hasNext()) {
            com.google.android.gms.common.api.GoogleApi api = (com.google.android.gms.common.api.GoogleApi) iterator.next();
            apiResults.put(api.getApiKey(), null);
        }
        // Uses the map's key set, so APIs sharing a key count once; three APIs over two keys give
        // 2.
        pendingCount = apiResults.keySet().size();
    }

    public final EventObject<Map<ServiceApiKey<?>, String>> getTask() {
        return taskSource.getTask();
    }

    // Completes the task once every API has reported; any failed result fails the whole task
    public final void onApiResult(ServiceApiKey<?> key, ConnectionResult result, String message) {
        apiResults.put(key, result);
        apiMessages.put(key, message);
        pendingCount--;
        if (!result.isSuccess()) {
            this.hasFailure = true;
        }
        if (pendingCount == 0) {
            // Example: two APIs where the first fails and the second succeeds; hasFailure stays
            // true, so the second call sets the exception.
            if (!this.hasFailure) {
                taskSource.setResult(apiMessages);
            } else {
                taskSource.setException(new AvailabilityException(apiResults));
            }
        }
    }

    public final Set<ServiceApiKey<?>> getApiKeys() {
        return apiResults.keySet();
    }

}
