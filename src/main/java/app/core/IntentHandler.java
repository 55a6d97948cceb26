package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Handles an intent in place and broadcasts follow-up intents through its context.
 */
public abstract class IntentHandler {
    public final Context context;

    public IntentHandler(Context context) {
        this.context = context;
    }

    public abstract void handleIntent(Intent intent);

    public static void sendBroadcastIntent(IntentHandler handler, Intent intent) {
        if (intent != null) {
            handler.context.sendBroadcast(intent);
        }
    }
}
