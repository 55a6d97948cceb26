package app.core;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its owner weakly, so pending messages don't keep a screen or service alive;
 * subclasses drop a message when getOwner() is null.
 */
public class WeakOwnerHandler<T> extends Handler {
    private final WeakReference<T> ownerRef;

    public WeakOwnerHandler(T owner, Looper looper) {
        super(looper);
        this.ownerRef = new WeakReference<>(owner);
    }

    public T getOwner() {
        return ownerRef.get();
    }
}
