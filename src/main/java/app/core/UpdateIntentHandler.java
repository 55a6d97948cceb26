package app.core;

import android.content.Intent;

import com.torsazo.companion.operation.PopUpMananger;

/**
 * Handles a home screen started with action "com.torsazo.companion.action.CHECK_UPDATE", as an
 * update notification does: the update pop-up is queued, and the home screen's pop-ups then check
 * the server and offer the new version.
 */
public class UpdateIntentHandler {
    public static final String ACTION_CHECK_UPDATE = "com.torsazo.companion.action.CHECK_UPDATE";

    public static void handle(Intent intent) {
        if (intent == null || !ACTION_CHECK_UPDATE.equals(intent.getAction())) {
            return;
        }
        PopUpMananger.getInstance().offerTask(PopUpMananger.PopUpTask.UPDATE);
    }
}
