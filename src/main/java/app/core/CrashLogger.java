package app.core;

import com.google.firebase.crash.FirebaseCrash;

/**
 * Hands the crash API instance over to {@link FirebaseCrash}.
 */
public final class CrashLogger implements CrashApiCallback {
    public final FirebaseCrash crash;

    public CrashLogger(FirebaseCrash crash) {
        this.crash = crash;
    }

    /**
     * When the API is cleared, null is passed in its place.
     */
    @Override
    public final void onApiReady(CrashApi api) {
        crash.b(api);
    }

    @Override
    public final void onApiCleared() {
        crash.b(null);
    }
}
