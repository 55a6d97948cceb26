package app.core;

import com.google.android.gms.wearable.internal.zzfe;

public final class MessageReceivedNotifier implements ListenerNotifier {

    public zzfe message;

    public MessageReceivedNotifier(zzfe event) {
        message = event;
    }

    /**
     * The listener must implement the cast listener type, or ClassCastException is thrown.
     */
    @Override
    public final void notifyListener(Object listener) {
        ((com.google.android.gms.wearable.MessageApi.MessageListener) listener).onMessageReceived(message);
    }

    @Override
    public final void onNotifyFailed() {
    }
}
