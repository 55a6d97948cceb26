/*
 * Runnable that, when run, passes its URI to the owner's dispatch together with
 * UriDispatcher.getTarget(owner), read at that moment.
 */
package app.core;

import android.net.Uri;

public class UriDispatchTask implements Runnable {

    public final UriDispatcher owner;
    public final Uri uri;

    public UriDispatchTask(UriDispatcher owner, Uri uri) {
        this.owner = owner;
        this.uri = uri;
    }

    @Override
    public void run() {
        owner.dispatch(UriDispatcher.getTarget(owner), uri);
    }
}
