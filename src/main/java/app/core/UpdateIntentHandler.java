package app.core;

import android.content.Intent;

/**
 * Handles a home screen started with action "com.torsazo.companion.action.CHECK_UPDATE", as an
 * update notification does: the server is asked at once and the result is shown.
 */
public class UpdateIntentHandler {
    public static final String ACTION_CHECK_UPDATE = "com.torsazo.companion.action.CHECK_UPDATE";

    public static void handle(Intent intent) {
        if (intent == null || !ACTION_CHECK_UPDATE.equals(intent.getAction())) {
            return;
        }
        UpdateAgent.getInstance(AppContext.getContext()).fetchUpdate(true);
    }
}
