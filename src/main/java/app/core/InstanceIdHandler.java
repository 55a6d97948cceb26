/*
 * Runs handleMessage on the given Looper's thread and passes each message, with the stored a_2
 * object, to the static method a_2.a.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class InstanceIdHandler
extends Handler {
    public com.google.firebase.iid.a_2 instanceId;

    public InstanceIdHandler(com.google.firebase.iid.a_2 instanceId, Looper looper) {
        super(looper);
        this.instanceId = instanceId;
    }

    @Override
    public final void handleMessage(Message message) {
        com.google.firebase.iid.a_2.a(this.instanceId, message);
    }
}
