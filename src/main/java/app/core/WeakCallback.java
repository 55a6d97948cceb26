/*
 * A result callback that holds its owner only weakly: when a result arrives, it queues a
 * ResultTask on the owner's dispatcher, or does nothing if the owner has already been garbage
 * collected.
 */
package app.core;

import com.google.android.gms.internal.zzcyw;

import java.lang.ref.WeakReference;

public final class WeakCallback extends BaseResultCallback {
    public final WeakReference<Owner> weakOwner;

    public WeakCallback(Owner owner) {
        weakOwner = new WeakReference(owner);
    }

    @Override
    public final void onResult(zzcyw response) {
        Owner owner = weakOwner.get();
        if (owner == null) {
            return;
        }
        Owner.getDispatcher(owner).dispatch(new ResultTask(this, owner, owner, response));
    }
}
