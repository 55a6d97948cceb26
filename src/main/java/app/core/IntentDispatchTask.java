/*
 * Runs a two-step intent dispatch: the handler first processes one intent, then the second intent
 * goes out through IntentHandler's static broadcast with the same handler.
 */
package app.core;

import android.content.Intent;

public final class IntentDispatchTask implements Runnable {

    public IntentHandler handler;
    public Intent intent1;
    public Intent intent2;

    public IntentDispatchTask(final IntentHandler handler, Intent intent1, Intent intent2) {
        this.handler = handler;
        this.intent1 = intent1;
        this.intent2 = intent2;
    }

    @Override
    public final void run() {
        handler.handleIntent(intent1);
        IntentHandler.sendBroadcastIntent(handler, intent2);
    }
}
