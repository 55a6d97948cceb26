package app.core;

import java.lang.ref.WeakReference;

/**
 * Base of the earbud screens' BLE callbacks: holds the screen or presenter weakly, so a read or
 * write that answers after the screen is gone finds no owner (null) instead of keeping it alive.
 */
public abstract class OwnerCallback<T> {
    private final WeakReference<T> owner;

    public OwnerCallback(T owner) {
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
